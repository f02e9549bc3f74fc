/*
 * Wraps the app's default SharedPreferences in static getters and setters, keyed by PrefKeys
 * constants or by caller strings. Each setter opens an editor, puts its values and calls commit,
 * which writes synchronously. Getters fall back on fixed values when a key is absent: null for
 * strings, false for booleans, -1 for ints, or a caller default in the "Or" variants.
 * saveDebugMode records whether the package is signed with the Android debug certificate. Two
 * helpers read the OS and device build strings.
 */
package tordalix.dangeori.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class PrefHelper  {
	
	/** Used for getting the app's information and if its been signed in debug mode */
    private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
    
    public static void saveDebugMode( Context context ) {
    	SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor ed = settings.edit();

    	try {
    	    // Only the first signing certificate is checked, by comparing its subject with the
    	    // standard debug principal.
    	    PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), PackageManager.GET_SIGNATURES );
    	    //Get the raw x.509 certificate data from the package info
    	    Signature signatures[]  = packageInfo.signatures;
    	    CertificateFactory cf   = CertificateFactory.getInstance( "X.509" );
    	    //Generate a decoded x.509 certificate
            X509Certificate certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));

            //The subject is the Android Debug principal if its signed in debug mode
            boolean isDebug = certificate.getSubjectX500Principal().equals( debugPrincipal );
            
            // If the package info or the certificate cannot be read, no DEBUG_MODE value is put.
            // commit still runs, so any earlier value is kept.
            ed.putBoolean( PrefKeys.DEBUG_MODE, isDebug );

    	} catch (PackageManager.NameNotFoundException e) {
    	    e.printStackTrace();
    	} catch (CertificateException e) {
    	    e.printStackTrace();
    	}
    	
		// commit blocks until the write finishes, so a caller on the main thread waits for disk
		// I/O.
		ed.commit();
    }
    
    public static String getOsVersion( Context context ) {
    	String osVersion = "";
    	
    	try {
    		// Returns Build.VERSION.RELEASE, or "" if reading it throws.
    		osVersion = Build.VERSION.RELEASE;
    	}catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return osVersion;
    }


    public static String getDeviceModel( Context context ) {
    	String deviceModel = "";
    	
    	try {
    		// A null or empty model leaves the result as "".
    		if( Build.MODEL != null && Build.MODEL.length() > 0 ) {
    			deviceModel = Build.MODEL;
    		}
    		
    	}catch(Throwable e) {
    		e.printStackTrace();
    	}

    	return deviceModel;
    }

	
	public static void saveSevenStrings( Context context, String keyOne, String keyTwo, String keyThree, String keyFour, String keyFive,String keySix, String keySeven ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		
		// stored under keyOne as a comma-separated list of the remaining values
		String result = keyTwo + "," 
				        + keyThree + "," 
				        + keyFour + "," 
				        + keyFive + "," 
				        + keySix + ","
				        + keySeven;
		
		// Example: arguments ("k","a","b","c","d","e","f") store "a,b,c,d,e,f" under "k". A null
		// value becomes the text "null" through string concatenation.
		ed.putString( keyOne, result );
		
		ed.commit();
	}

	public static void saveSixStrings( Context context, String keyOne, String keyTwo, String keyThree, String keyFour, String keyFive,String keySix ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		
		// Same format with five values: ("k","a","b","c","d","e") stores "a,b,c,d,e" under "k".
		String result = keyTwo + "," 
				        + keyThree + "," 
				        + keyFour + "," 
				        + keyFive + "," 
				        + keySix;
		
		ed.putString( keyOne, result );
		
		ed.commit();
	}
	
	public static void saveString( Context context, String key, String var ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString( key, var );
		ed.commit();
	}

	public static void saveBoolean( Context context, String key, boolean var ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean( key, var );
		ed.commit();
	}
	
	public static void saveInt( Context context, String key, int var ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		ed.putInt( key, var );
		ed.commit();
	}	
	
	public static String getString( Context context, String key ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when the key was never saved. As with every getter here, a key stored with
		// another type makes SharedPreferences throw ClassCastException.
		return settings.getString( key, null );
	}
	
	public static boolean getBoolean( Context context, String key ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean( key, false );
	}

	
	/**
	 * Same lookup as getBoolean, with the same false default.
	 */
	public static boolean getFlag( Context context, String key ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean( key, false );
	}

	public static boolean getFlagDefaultTrue( Context context, String key ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		// An absent key reads as true, so the flag is on until it is saved as false.
		return settings.getBoolean( key, true );
	}
	
	public static boolean getBooleanOr( Context context, String key, boolean defaultVal ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean( key, defaultVal );
	}
	
	public static int getInt( Context context, String key ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		// -1 also means "not set", so a stored -1 cannot be told apart from a missing key.
		return settings.getInt( key, -1 );
	}
	
	public static int getIntOr( Context context, String key, int defaultVal ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getInt( key, defaultVal );
	}
	
	public static void removeKey( Context context, String key ) {
		SharedPreferences settings  = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		// Removing an absent key does no harm and still commits.
		ed.remove( key );
		ed.commit();
	}
	
	
	public static void saveTwoStrings( Context context, String keyOne, String keyTwo, String varOne, String varTwo ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		// Both strings are written in one commit, so they are saved together.
		ed.putString( keyOne, varOne );
		ed.putString( keyTwo, varTwo );
		ed.commit();
	}

	
	public static String[] getTwoStrings( Context context, String keyOne, String keyTwo ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		String[] strings = new String[2];
		// Each slot is null on its own when its key is missing.
		strings[0] = settings.getString( keyOne, null );
		strings[1] = settings.getString( keyTwo, null );
		
		return strings;
	}
	
	public static void saveThreeInts( Context context, String keyOne, String keyTwo, String keyThree, int varOne, int varTwo, int varThree ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = settings.edit();
		// All three ints are written in a single commit.
		ed.putInt( keyOne, varOne );
		ed.putInt( keyTwo, varTwo );
		ed.putInt( keyThree, varThree );
		ed.commit();
	}
	
	public static int[] getThreeInts( Context context, String keyOne, String keyTwo, String keyThree ) {
		SharedPreferences settings 	= PreferenceManager.getDefaultSharedPreferences(context);
		int[] ints = new int[3];
		// Each missing key reads as -1 in its slot.
		ints[0] = settings.getInt( keyOne, -1 );
		ints[1] = settings.getInt( keyTwo, -1 );
		ints[2] = settings.getInt( keyThree, -1 );
		
		return ints;
	}
}
