/*
 * Wraps Google Sign-In for games: setup builds a sign-in client with the default games options,
 * signIn launches the sign-in activity, and the host activity must pass its onActivityResult calls
 * through so the returned account is stored and the listener is told of success or failure. setup
 * has to run before signIn, because signIn uses the client that setup creates. A listener must
 * also be set before a result arrives, because the result handler calls it with no null check.
 * isSignedIn and getApiClient both read the account field that signIn and the result handler
 * write.
 */
package com.dalbelio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GameHelper {

    Activity mActivity = null ;
    Context mAppContext = null ;
    static final int RC_UNUSED = 9002;
    GameHelperListener mListener = null;

    public static final int RC_RESOLVE = 9001;

    private GoogleSignInClient  mSignInClient;
    /**
     * Request code that onActivityResult matches against; it has the same value, 9001, as the
     * public RC_RESOLVE.
     */
    private static final int    RC_SIGN_IN = 9001;
    GoogleSignInAccount         mAccount = null;

    static final String TAG = "!*** GameHelper";

    public interface GameHelperListener {

        void onSignInFailed();

        void onSignInSucceeded();


    }

    public GameHelper(Activity activity) {
        final Activity act = activity;
        mActivity = act;
        // Kept for getLastSignedInAccount, which takes a Context, while the Activity itself is
        // needed to launch the sign-in intent.
        mAppContext = act.getApplicationContext();
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .build();

        mSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    private void Log(String m) {
    }

    public void onStart(Activity act) {
    }

    public void onStop() {
    }

    public void signIn() {
        Log("signIn");
        // Any account Google Sign-In already has cached is loaded first, so isSignedIn can report
        // true before the launched sign-in returns; the intent is started either way.
        mAccount = GoogleSignIn.getLastSignedInAccount(mAppContext);

            Log("signIn process");
            Intent intent = mSignInClient.getSignInIntent();
            mActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public GoogleSignInAccount getApiClient() {
        return mAccount;
    }

    public void reconnectClient() {
        Log("reconnectClient");
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Results with other request codes are ignored and leave mAccount unchanged.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // On any exception mAccount is dropped, cached or not, so isSignedIn reports false
            // after a failure.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            mAccount = account;
            mListener.onSignInSucceeded();
        } catch (Exception e) {
            mAccount = null;
            Log("signInResult:failed" + e.getLocalizedMessage());
            mListener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return mAccount != null;
    }
}
