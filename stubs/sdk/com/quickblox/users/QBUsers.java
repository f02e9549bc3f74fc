// Stand-in for the QuickBlox SDK (com.quickblox.users): sign-up and sign-in against a user table
// kept in this process. Sign-up gives each new login the next user id (422 when the login is
// taken); sign-in answers with the user's id (401 "Unauthorized" for an unknown login or a wrong
// password). Answers come on the main thread.
package com.quickblox.users;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

public class QBUsers {

    private static final Map<String, QBUser> USERS = new HashMap<String, QBUser>();
    private static int nextId = 1001;

    public static Performer<QBUser> signIn(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            public void performAsync(QBEntityCallback<QBUser> callback) {
                QBUser found = findUser(user);
                if (found != null) {
                    answer(callback, copyOf(found), null);
                } else {
                    answer(callback, null, new QBResponseException(401, "Unauthorized"));
                }
            }
        };
    }

    public static Performer<QBUser> signUpSignInTask(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            public void performAsync(QBEntityCallback<QBUser> callback) {
                QBUser created = null;
                synchronized (USERS) {
                    if (user.getLogin() != null && !USERS.containsKey(user.getLogin())) {
                        created = new QBUser(user.getLogin(), user.getPassword());
                        created.setId(nextId++);
                        USERS.put(created.getLogin(), created);
                    }
                }
                if (created != null) {
                    answer(callback, copyOf(created), null);
                } else {
                    answer(callback, null, new QBResponseException(422, "login has already been taken"));
                }
            }
        };
    }

    /**
     * The registered user whose login (or, without a login, id) and password match, else null. The
     * chat login of the stand-in checks its users here.
     */
    public static QBUser findUser(QBUser user) {
        synchronized (USERS) {
            QBUser found = null;
            if (user.getLogin() != null) {
                found = USERS.get(user.getLogin());
            } else if (user.getId() != null) {
                for (QBUser candidate : USERS.values()) {
                    if (candidate.getId().equals(user.getId())) {
                        found = candidate;
                    }
                }
            }
            if (found != null && found.getPassword() != null && found.getPassword().equals(user.getPassword())) {
                return found;
            }
            return null;
        }
    }

    private static QBUser copyOf(QBUser user) {
        QBUser copy = new QBUser(user.getLogin(), null);
        copy.setId(user.getId());
        return copy;
    }

    private static void answer(final QBEntityCallback<QBUser> callback, final QBUser result, final QBResponseException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result, new Bundle());
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
