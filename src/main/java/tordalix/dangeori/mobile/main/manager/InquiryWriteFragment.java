/*
 * Builds an inquiry form that collects an email split into a local part and a domain, an inquiry
 * type, the message text, a phone number and an optional gallery image, and sends them with
 * InquireSendRetrofit. Text watchers copy each field into the email, emailDomain, inquiryText and
 * phone fields as the user types, and the phone watcher rewrites the digits into dash-separated
 * groups. The request button checks those copied values in a fixed order, shows a MessageDialog
 * for the first check that fails, and uploads only when every check passes. After a successful
 * send, dismissing the confirmation dialog clears the form and notifies the listener.
 */
package tordalix.dangeori.mobile.main.manager;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.dialog.MessageDialog;
import tordalix.dangeori.mobile.dialog.SingleChoiceDialog;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.gallery.GallayActivity;
import tordalix.dangeori.mobile.retrofit.InquireSendRetrofit;

import org.apache.commons.lang3.StringUtils;

public class InquiryWriteFragment extends Fragment
{
    /**
     * Called after a send succeeded and its confirmation dialog was dismissed. The success path
     * calls it directly, so setListener must be called before an inquiry is sent.
     */
    public interface InquiryListener
    {
        void onInquirySent();
    }

    private ScrollView scrollView;

    private EditText emailEditText, emailDomainEditText, inquiryEditText, phoneEditText;

    private RelativeLayout emailDomainLayout;

    private TextView inquireTypeView, emailDomainView;
    private TextView notUserMessageView;
    private TextView messageView;
    private Button requestButton;

    private ImageView emailArrowView, fileImageView;

    private Button addButton;

    /**
     * Set by the Glide callback once the picked image has finished loading into the preview.
     */
    private Bitmap attachedBitmap;

    /**
     * Data string of the image returned by the gallery. It is passed to the upload as the
     * attachment and set to null after a successful send.
     */
    private String attachmentUri;

    /**
     * Copies of the edit texts, kept current by the text watchers. The request button validates
     * and sends these copies instead of reading the views, except for a typed domain under index
     * 16.
     */
    private String email, phone, emailDomain;
    private String inquiryText;

    /**
     * -1 means no inquiry type has been chosen yet, and the request is refused until the type
     * dialog stores a real index.
     */
    private int selectedTypeIndex = -1;
    /**
     * Starts at -1, but onCreateView sets it to 0 together with the first domain. The domain check
     * on send therefore fails only if a confirmed dialog later stores -1.
     */
    private int selectedEmailDomainIndex = -1;

    private InquiryListener listener;

    public void setListener(InquiryListener listener)
    {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without attaching it, because the framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_inquire_write_v2, container, false);

        messageView = (TextView)view.findViewById(R.id.tvMsg);
        notUserMessageView = (TextView)view.findViewById(R.id.tvMsgNotUser);

        emailDomainLayout = (RelativeLayout)view.findViewById(R.id.RLayoutForSelectEmailDomain);
        emailDomainView = (TextView)view.findViewById(R.id.tv_email_domain);
        emailArrowView = (ImageView)view.findViewById(R.id.iv_email_arrow);
        emailDomainEditText = (EditText)view.findViewById(R.id.et_email_domain);

        emailEditText = (EditText)view.findViewById(R.id.et_email);

        requestButton = (Button)view.findViewById(R.id.btnRequest);
        addButton = (Button)view.findViewById(R.id.btn_add);
        fileImageView = (ImageView)view.findViewById(R.id.iv_file);

        inquiryEditText = (EditText)view.findViewById(R.id.editInquiry);
        inquireTypeView = (TextView)view.findViewById(R.id.tv_inquire_type);
        phoneEditText = (EditText)view.findViewById(R.id.et_phone);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // 폰트 없앰
        messageView.setTypeface(null);
        emailDomainView.setTypeface(null);
        emailDomainEditText.setTypeface(null);
        emailEditText.setTypeface(null);
        inquiryEditText.setTypeface(null);
        inquireTypeView.setTypeface(null);
        phoneEditText.setTypeface(null);

        // When the inquiry field gains focus, the view waits 500 ms and then scrolls down by half
        // the field's measured height. Posting the scroll to the ScrollView runs it on that view's
        // queue, after any layout pass already pending.
        inquiryEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            scrollView.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    scrollView.smoothScrollBy(0, inquiryEditText.getMeasuredHeight() / 2);
                                }
                            });
                        }
                    }, 500);
                }
            }
        });

        // A negative stored MEM_NO shows the not-user message. The same stored value is later sent
        // as the member number in the upload.
        if(PrefHelper.getInt(getActivity(), "MEM_NO") < 0)
            notUserMessageView.setVisibility(View.VISIBLE);
        else
            notUserMessageView.setVisibility(View.GONE);

        // Copies every edit into email, including an empty string when the field is cleared, so
        // the send check sees the current text.
        TextWatcher emailWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                email = s.toString();
                onInputChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }
        };
        emailEditText.addTextChangedListener(emailWatcher);

        TextWatcher emailDomainWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Empty text is ignored, so clearing the typed domain keeps the previous value. On
                // send with index 16, the field is read again anyway.
                if(s != null && s.length() > 0)
                {
                    emailDomain = s.toString();
                    onInputChanged();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }
        };
        emailDomainEditText.addTextChangedListener(emailDomainWatcher);

        TextWatcher editWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                inquiryText = s.toString();
                onInputChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }
        };
        inquiryEditText.addTextChangedListener(editWatcher);

        // Prefills the phone from the device line number, with "+82" replaced by "0". A null
        // number, or any exception thrown while reading it, leaves the phone empty.
        TelephonyManager phoneMgr= (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            if(phoneMgr.getLine1Number() != null)
                phone = phoneMgr.getLine1Number().replace("+82", "0");
            else
                phone = "";
        }
        catch (Exception ex)
        {
            phone = "";
        }

        // Rewrites the phone field as digit groups of 3, 4 and the rest. Each group except the
        // last gets a dash once it is full. For example, typing 01012345678 ends as
        // "010-1234-5678".
        TextWatcher phoneWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                phone = s.toString();
                phoneDashCount = StringUtils.countMatches(phone, "-");
                // A drop in the dash count after a deletion at the end means the user just deleted
                // a trailing dash. The final character
                // is then removed as well, so backspacing "010-" gives "01" instead of the
                // formatter putting the dash straight back.
                if(previousDashCount > phoneDashCount && deletedAtEnd && phone.length() > 0)
                {
                    // 뒤에서 지워질때 3, 7번째 다음에 대쉬가 추가되는데 이럴때 하나를 더 지워야 한다. 이때 조건이 똑같으면 제일 마지막에 대쉬가 있다는 소리
                    phone = phone.substring(0, phone.length() - 1);
                }

                String pn1 = "";
                String pn2 = "";
                String pn3 = "";

                // The trailing-dash trim above can empty the string. In that case the else branch
                // clears the field.
                if (phone != null && phone.length() > 0)
                {
                    // The digits are regrouped from scratch on every edit. For example, "0101234"
                    // has 7 digits, giving pn1 "010", pn2 "1234" and pn3 "".
                    phone = phone.replace("-", "");

                    if (phone.length() >= 3)
                        pn1 = phone.substring(0, 3);
                    else if (phone.length() < 3)
                        pn1 = phone.substring(0, phone.length());

                    if (phone.length() >= 7)
                    {
                        pn2 = phone.substring(3, 7);
                        pn3 = phone.substring(7, phone.length());
                    }
                    else if (phone.length() > 3 && phone.length() < 7)
                    {
                        pn2 = phone.substring(3, phone.length());
                    }

                    StringBuffer sb = new StringBuffer();
                    if (pn1 != null && pn1.length() > 0)
                    {
                        sb.append(pn1);
                        // A dash is added only after a full group. "010" becomes "010-", and
                        // "0101" becomes "010-1".
                        if (pn1.length() == 3)
                            sb.append("-");
                    }

                    if (pn2 != null && pn2.length() > 0)
                    {
                        sb.append(pn2);
                        if (pn2.length() == 4)
                            sb.append("-");
                    }

                    if (pn3 != null && pn3.length() > 0)
                    {
                        sb.append(pn3);
                    }
                    phone = sb.toString();
                    // The watcher is removed around setText so that its own rewrite does not
                    // re-enter afterTextChanged. The cursor is then moved to the end of the
                    // formatted text.
                    phoneEditText.removeTextChangedListener(this);
                    phoneEditText.setText(sb.toString());
                    phoneEditText.setSelection(phoneEditText.getText().toString().length());
                    phoneEditText.addTextChangedListener(this);
                }
                else
                {
                    phoneEditText.removeTextChangedListener(this);
                    phoneEditText.setText("");
                    phoneEditText.addTextChangedListener(this);
                }
                onInputChanged();
            }

            // State passed from beforeTextChanged to afterTextChanged of the same edit.
            private int previousDashCount = 0;
            private int phoneDashCount = 0;
            private boolean deletedAtEnd = false;

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                previousDashCount = StringUtils.countMatches(s.toString(), "-");
                // Deleting the last character of "010-" gives start 3, count 1 and after 0. Since
                // 3 + 1 equals the length 4, this counts as a deletion at the end.
                deletedAtEnd = count > 0 && after == 0 && start + count == s.length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }
        };
        phoneEditText.addTextChangedListener(phoneWatcher);
        // Set after the watcher is attached, so the prefilled number is formatted and copied into
        // phone like typed input.
        phoneEditText.setText(phone);

        // The first entry of the mail array is the default domain, shown and stored before the
        // user opens the dialog.
        final String[] domains = getResources().getStringArray(R.array.mail);

        emailDomainView.setText(domains[0]);
        selectedEmailDomainIndex = 0;
        emailDomain = domains[0];
        emailDomainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A dismiss without confirmation leaves the current domain and index unchanged.
                final SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity(), domains, getString(R.string.hint_msg_09), 0);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        if (dialog.isConfirmed())
                        {
                            // The index is stored before the -1 check. Confirming with no
                            // selection therefore sets -1, and the send is refused with
                            // hint_msg_09.
                            selectedEmailDomainIndex  = dialog.getSelectedIndex();
                            if (dialog.getSelectedIndex() == -1)
                            { }
                            else
                            {
                                // Index 16 swaps the fixed domain row for the free-text domain
                                // field. It also clears emailDomain, focuses the field and shows
                                // the keyboard.
                                if (dialog.getSelectedIndex() == 16)
                                {
                                    // 직접입력
                                    emailDomainLayout.setVisibility(View.GONE);
                                    emailDomainEditText.setVisibility(View.VISIBLE);

                                    emailArrowView.setVisibility(View.GONE);
                                    emailDomainView.setVisibility(View.GONE);

                                    emailDomainEditText.requestFocus();
                                    emailDomain = "";
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(emailDomainEditText, 0);
                                }
                                else
                                {
                                    emailDomainLayout.setVisibility(View.VISIBLE);
                                    emailDomain = domains[dialog.getSelectedIndex()];
                                    emailDomainView.setText(emailDomain);
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });

        inquireTypeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The type names are read on each click, and the selected index indexes the same
                // array.
                final String[] inquireTypes = getResources().getStringArray(R.array.inquire);

                final SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity(), inquireTypes, getResources().getString(R.string.inquire_msg_01), 0);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        if (dialog.isConfirmed())
                        {
                            if (dialog.getSelectedIndex() == -1)
                            { }
                            else
                            {
                                // Storing the index here is what lets the send check on
                                // selectedTypeIndex pass.
                                inquireTypeView.setTextColor(getResources().getColor(R.color.color_49535b));
                                inquireTypeView.setText(inquireTypes[dialog.getSelectedIndex()]);

                                selectedTypeIndex = dialog.getSelectedIndex();
                                onInputChanged();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });


        requestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyboard is hidden before any dialog or upload.
                InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(inquiryEditText.getWindowToken(), 0);

                // Checks run in this order: email local part, domain choice, typed domain under
                // index 16, full address pattern, inquiry type, inquiry text, phone present, and
                // phone length. Only the first failure is reported.
                if ((email != null && email.length() == 0) || email == null)
                {
                    MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.hint_msg_01), false);
                    dialog.show();
                }
                else if(selectedEmailDomainIndex == -1)
                {
                    MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.hint_msg_09), false);
                    dialog.show();
                }
                else
                {
                    // With index 16, the domain is taken from the edit text and trimmed, not from
                    // the watcher copy.
                    if(selectedEmailDomainIndex == 16)
                        emailDomain = emailDomainEditText.getText().toString().trim();

                    if(selectedEmailDomainIndex == 16 && (emailDomain != null && (emailDomain != null && emailDomain.length() == 0) || emailDomain == null))
                    {
                        MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.hint_msg_10), false);
                        dialog.show();
                    }
                    else if(!Patterns.EMAIL_ADDRESS.matcher(email + "@" + emailDomain).matches())
                    {
                        MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.dialog_msg_03), false);
                        dialog.show();
                    }
                    else if(selectedTypeIndex == -1)
                    {
                        MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.inquire_err_msg_01), false);
                        dialog.show();
                    }
                    else if(inquiryText == null || (inquiryText != null && (inquiryText != null && inquiryText.length() == 0)))
                    {
                        MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.inquire_msg_02), false);
                        dialog.show();
                    }
                    else if(phone == null || (phone != null && (phone != null && phone.length() == 0)))
                    {
                        MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.inquire_msg_03), false);
                        dialog.show();
                    }
                    else if(phone.length() < 13)
                    {
                        MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.inquire_msg_04), false);
                        dialog.show();
                    }
                    else
                    {
                        // The type is sent as a one-based string, so index 0 goes out as "1". The
                        // attachment URI may be null when no image was picked.
                        InquireSendRetrofit retrofit = new InquireSendRetrofit(getActivity());

                        retrofit.upload("inquiry.send",
                                        PrefHelper.getInt(getActivity(), "MEM_NO"), email + "@" + emailDomain, phone,
                                        String.valueOf(selectedTypeIndex + 1), inquiryText, attachmentUri);

                        retrofit.setOnListener(new InquireSendRetrofit.OnListener()
                        {
                            @Override
                            public void onResponse(InquireSendRetrofit.Contributor result)
                            {
                                // Success is signalled by the string "true" in result. Anything
                                // else shows errmsg through the host activity, but only while the
                                // fragment is still attached.
                                if (result.result.equals("true"))
                                {
                                    MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.inquire_msg_05), false);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                    {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface)
                                        {
                                            // Clears email, type, text and attachment. Phone and
                                            // domain are kept for the next inquiry. The setText
                                            // calls also fire the watchers, which set email and
                                            // inquiryText to "".
                                            email = null;
                                            selectedTypeIndex = -1;
                                            inquiryText = null;
                                            attachmentUri = null;

                                            emailEditText.setText("");
                                            inquireTypeView.setText("");
                                            inquiryEditText.setText("");

                                            listener.onInquirySent();
                                        }
                                    });
                                    dialog.show();
                                }
                                else if (getActivity() != null)
                                {
                                    ((UserSessionActivity) getActivity()).errorDialog(result.errmsg);
                                }
                            }

                            // A network or parsing failure shows the throwable's message, again
                            // only while the fragment is attached.
                            @Override
                            public void onFailure(Throwable t)
                            {
                                if (getActivity() != null)
                                    ((UserSessionActivity) getActivity()).errorDialog(t.getMessage());
                            }
                        });
                    }
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openGallery();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openGallery uses.
        if(requestCode == 1)
        {
            if(resultCode == getActivity().RESULT_OK)
            {
                // The result is used only when both the intent and its data URI are present.
                if(data != null && data.getData() != null)
                {
                    final Bundle bundle = data.getExtras();
                    final String m_uploadHashData = bundle.getString("m_uploadHashData");

                    final String dataString = data.getDataString();
                    attachmentUri = dataString;

                    if(attachmentUri != null && attachmentUri.length() > 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Glide loads the URI as a bitmap into the preview. The overridden
                                // setResource also keeps the bitmap and makes the preview visible
                                // once loading finishes.
                                Glide.with(getActivity())
                                        .load(dataString)
                                        .asBitmap()
                                        .into(new BitmapImageViewTarget(fileImageView)
                                        {
                                            @Override
                                            protected void setResource(Bitmap resource)
                                            {
                                                super.setResource(resource);
                                                attachedBitmap = resource;
                                                fileImageView.setVisibility(View.VISIBLE);
                                            }
                                        });
                            }
                        });
                    }
                    // The preview is made visible right away, before Glide has delivered the
                    // image.
                    fileImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens GallayActivity. Its result returns through onActivityResult under request code 1.
     */
    private void openGallery()
    {
        startActivityForResult(new Intent(getActivity(), GallayActivity.class), 1);
    }

    private void onInputChanged()
    {
    }

    public static boolean isValidEmail(String email)
    {
        boolean err = false;
        String regex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z]+";
        String regex2 = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9-]+\\.+[a-zA-Z]+";

        if(email.matches(regex))
            err = true;
        else if(email.matches(regex2))
            err = true;

        return err;
    }

    @Override
    public void onDestroyView()
    {
        // Hides the keyboard using the inquiry field's window token before the view is torn down
        // by super.onDestroyView.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inquiryEditText.getWindowToken(), 0);

        super.onDestroyView();
    }
}
