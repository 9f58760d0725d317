/*
 * Runs the PIN screen in two modes, chosen by the launch intent. With no extras it verifies a PIN
 * against the stored SET2_PASSWORD, and a correct entry marks the shared AppLockService.lockState
 * as verified, saves it and closes the task's activities. With the SET_PASSWORD extra it sets a
 * PIN: the first four-digit entry comes back through incorrect and is stored as SET1_PASSWORD. The
 * second entry must match it, and correct then stores SET2_PASSWORD, turns on APP_CHECK, saves the
 * tick position and shows a closing dialog. The static lockMode carries the current step.
 * Lifecycle callbacks restart AppLockService while APP_CHECK is on.
 */
package com.obvelin.mobile.Action;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialog.DialogResultListener;
import app.ui.dialog.MessageDialog;
import common.data.applock.model.AppLockState;
import common.data.applock.store.LockStateWriter;
import common.data.applock.store.PasswordStore;
import common.data.applock.store.SettingsReader;

import com.obvelin.all.R;
import com.obvelin.mobile.Services.AppLockService;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.Directions.ShowType;
import com.nightonke.blurlockview.Eases.EaseType;
import com.nightonke.blurlockview.Password;

import startup.guard.ActivityGuard;

public class PinEntryActivity extends AppCompatActivity
        implements BlurLockView.OnPasswordInputListener, BlurLockView.OnLeftButtonClickListener, View.OnClickListener {

    private static String SET1_PASSWORD = "SET1_PASSWORD";
    private static String SET2_PASSWORD = "SET2_PASSWORD";
    private static String SHOW_DIRECTION = "SHOW_DIRECTION";
    private static String SHOW_EASE_TYPE = "SHOW_EASE_TYPE";
    private static String SHOW_DURATION = "SHOW_DURATION";
    private static String tickKey = "APP_TICK";
    private static String checkKey = "APP_CHECK";

    private BlurLockView lockView;
    private ImageView backgroundImage;

    //set pin variables
    private static final String SET_PASSWORD = "SET_PASSWORD";
    private static final String APP_TICK_POSITION = "APP_TICK_POSITION";
    private static final int RE_ENTER_PASSWORD = 2;
    private PasswordStore passwordStore;
    private PasswordStore tickStore;
    private SettingsReader appLockStore;
    private String enteredPassword;
    /**
     * Static, so the step survives across instances in the same process: -1 verifies, 1 waits for
     * the first new PIN, RE_ENTER_PASSWORD (2) waits for the confirmation.
     */
    private static int lockMode = -1;
    /**
     * Read from the launch extras; Bundle.getInt gives 0 when the key is missing, which is why it
     * is stored later only if the extra is present.
     */
    private static int tickPosition = -2;
    private static int confirmRequestCode = 988;
    /**
     * Refers to the same object as AppLockService.lockState, so setting verified here changes the
     * state the service holds.
     */
    AppLockState appLockState = null;


    /**
     * Maps indexes 0 to 29 to ease curves in sine, quad, cubic, quart, quint, expo, circ, back,
     * elastic and bounce order, each as in, out and in-out; any other index, such as the default
     * 30 used in onClick, gives Linear.
     */
    private EaseType toEaseFunction(int easeIndex) {
        EaseType easeType = EaseType.Linear;
        switch (easeIndex) {
            case 0:
                easeType = EaseType.EaseInSine;
                break;
            case 1:
                easeType = EaseType.EaseOutSine;
                break;
            case 2:
                easeType = EaseType.EaseInOutSine;
                break;
            case 3:
                easeType = EaseType.EaseInQuad;
                break;
            case 4:
                easeType = EaseType.EaseOutQuad;
                break;
            case 5:
                easeType = EaseType.EaseInOutQuad;
                break;
            case 6:
                easeType = EaseType.EaseInCubic;
                break;
            case 7:
                easeType = EaseType.EaseOutCubic;
                break;
            case 8:
                easeType = EaseType.EaseInOutCubic;
                break;
            case 9:
                easeType = EaseType.EaseInQuart;
                break;
            case 10:
                easeType = EaseType.EaseOutQuart;
                break;
            case 11:
                easeType = EaseType.EaseInOutQuart;
                break;
            case 12:
                easeType = EaseType.EaseInQuint;
                break;
            case 13:
                easeType = EaseType.EaseOutQuint;
                break;
            case 14:
                easeType = EaseType.EaseInOutQuint;
                break;
            case 15:
                easeType = EaseType.EaseInExpo;
                break;
            case 16:
                easeType = EaseType.EaseOutExpo;
                break;
            case 17:
                easeType = EaseType.EaseInOutExpo;
                break;
            case 18:
                easeType = EaseType.EaseInCirc;
                break;
            case 19:
                easeType = EaseType.EaseOutCirc;
                break;
            case 20:
                easeType = EaseType.EaseInOutCirc;
                break;
            case 21:
                easeType = EaseType.EaseInBack;
                break;
            case 22:
                easeType = EaseType.EaseOutBack;
                break;
            case 23:
                easeType = EaseType.EaseInOutBack;
                break;
            case 24:
                easeType = EaseType.EaseInElastic;
                break;
            case 25:
                easeType = EaseType.EaseOutElastic;
                break;
            case 26:
                easeType = EaseType.EaseInOutElastic;
                break;
            case 27:
                easeType = EaseType.EaseInBounce;
                break;
            case 28:
                easeType = EaseType.EaseOutBounce;
                break;
            case 29:
                easeType = EaseType.EaseInOutBounce;
                break;
            default:
                break;
        }
        return easeType;
    }

    /**
     * Indexes 0 to 4 pick a direction or fade; any other value falls back to top-to-bottom, the
     * same as index 0.
     */
    private ShowType toAnimationDirection(int directionIndex) {
        ShowType directionFrom;
        switch (directionIndex){
            case 0:
                directionFrom = ShowType.FROM_TOP_TO_BOTTOM;
                break;
            case 1:
                directionFrom = ShowType.FROM_RIGHT_TO_LEFT;
                break;
            case 2:
                directionFrom = ShowType.FROM_BOTTOM_TO_TOP;
                break;
            case 3:
                directionFrom = ShowType.FROM_LEFT_TO_RIGHT;
                break;
            case 4:
                directionFrom = ShowType.FADE_IN;
                break;
            default:
                directionFrom = ShowType.FROM_TOP_TO_BOTTOM;
                break;
        }
        return directionFrom;
    }

    /**
     * Needs passwordStore to be assigned first, since it reads SET2_PASSWORD; onCreate creates the
     * stores before calling this.
     */
    private void setupLockView(String message) {
        backgroundImage = (ImageView) findViewById(R.id.image_1);

        lockView = (BlurLockView) findViewById(R.id.blurlockview);
        lockView.setBlurredView(backgroundImage);
        lockView.setPasswordLength(4);

        lockView.setCorrectPassword("xxxx");

        backgroundImage.setOnClickListener(this);

        // In set mode the initial correct value is kept, so the first new PIN is usually reported
        // through incorrect; otherwise a stored SET2_PASSWORD other than "bos" becomes the PIN to
        // match.
        if(lockMode == 1){
            lockView.setCorrectPassword("xxxx");
        } else if(!passwordStore.getValue(SET2_PASSWORD).equals("bos")){
            lockView.setCorrectPassword(passwordStore.getValue(SET2_PASSWORD));
        }

        lockView.setTitle(message);
        lockView.setRightButton("");
        lockView.setLeftButton("");
        // Empty labels for the side buttons; the left-button listener is still registered but its
        // handler does nothing.
        lockView.setTypeface(Typeface.createFromAsset(getAssets(), "Oswald-Light.ttf"));
        lockView.setType(Password.NUMBER, false);
        lockView.setOnPasswordInputListener(this);
        lockView.setOnLeftButtonClickListener(this);
    }

    /**
     * This function used to display pin password exit dialog
     */

    public void showResultDialog(String title, String msg, final int requestCode) {
        // Not cancelable, so the only way out is the OK button, whose result handler finishes this
        // activity.
        MessageDialog resultDialog = new MessageDialog(title, msg, null,
                new String[]{getString(R.string.ok_alert)}, null,
                this, MessageDialog.DisplayStyle.Alert, new DialogResultListener() {
            @Override
            public void onResult(Object sender, int which) {
                finish();
            }
        });
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    /**
     * Returns whether the app lock is enabled.
     */

    public Boolean appLockServiceOlustur() {


        // Reads the flag fresh from a new SettingsReader on each call, so the lifecycle checks
        // below see the latest written value.
        SettingsReader appLockStore = new SettingsReader(this);
        Boolean appSwitch = appLockStore.readFlag("APP_CHECK");

        return appSwitch;
    }

    @Override
    public void incorrect(String typedPassword) {
        enteredPassword = typedPassword;
        // Acts only on a full four-digit entry. Example in set mode: typing 1234 stores
        // SET1_PASSWORD as "1234", makes "1234" the value to match and moves to RE_ENTER_PASSWORD.
        if(typedPassword.length() == 4) {
            if(lockMode == 1){
                passwordStore.putValue(SET1_PASSWORD,enteredPassword);
                lockView.setTitle(getString(R.string.confirm_new_password));
                lockView.setCorrectPassword(passwordStore.getValue(SET1_PASSWORD));
                lockMode = RE_ENTER_PASSWORD;
            } else if (lockMode == -1){
                lockView.setTitle(getString(R.string.wrong_password));
                Toast.makeText(this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
            }else{
                lockView.setTitle(getString(R.string.wrong_confirm_reconfirm));
                Toast.makeText(this, getString(R.string.wrong_confirm_reconfirm), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void input(String toBeChecked) {
        enteredPassword = toBeChecked;
    }

    @Override
    public void correct(String correctPassword) {
        final Boolean appSwith;

        // Reached in confirm mode only when the typed PIN equals SET1_PASSWORD, since incorrect
        // made it the correct value.
        if(lockMode == RE_ENTER_PASSWORD){
            enteredPassword = correctPassword;
            passwordStore.putValue(SET2_PASSWORD, correctPassword);
            lockView.setTitle(getString(R.string.confirm_success));


            if(passwordStore.getValue(SET1_PASSWORD).equals(passwordStore.getValue(SET2_PASSWORD))){
                passwordStore.putValue(SET2_PASSWORD,enteredPassword);
                // Resetting to -1 makes the next launch without extras a verify session that
                // checks against the saved SET2_PASSWORD.
                lockMode = -1;
                appSwith = true;
                appLockState.verified = appSwith;
                new LockStateWriter(this).save(appLockState);
                // The tick position is written only when the launch carried it, so the Bundle
                // default of 0 is never stored.
                if (getIntent().hasExtra(APP_TICK_POSITION)) tickStore.putValue(tickKey,String.valueOf(tickPosition));
                appLockStore.writeFlag(checkKey, appSwith);
                showResultDialog(getString(R.string.confirm_success),getString(R.string.applock_password_success),confirmRequestCode);
            }
        } else if(!lockView.getTitle().equals(getString(R.string.enter_new_password))
                || !lockView.getTitle().equals(getString(R.string.confirm_new_password))){

            // Verify path: the shared lock state is marked verified and saved before the task is
            // closed.
            appLockState.verified = true;

            //appstate değeri yerleştir
            new LockStateWriter(this).save(appLockState);
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity.
            finishAffinity();
        }

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onClick(View v) {
      if(v.getId() == R.id.image_1) {
            // Intent extras can tune the show animation; the defaults are 1000 for the duration,
            // direction 0 (top to bottom) and ease 30, which falls through to Linear.
            lockView.show(getIntent().getIntExtra(
                    SHOW_DURATION,
                    1000),
                    toAnimationDirection(getIntent().getIntExtra(
                            SHOW_DIRECTION,
                            0)),
                    toEaseFunction(getIntent().getIntExtra(
                            SHOW_EASE_TYPE,
                            30)));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, ahead of any window or view setup.
        ActivityGuard.install(this);
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, because adding them afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pin_entry);

        // The stores and the shared lock state are read before setupLockView, which depends on
        // passwordStore.
        passwordStore = new PasswordStore(this);
        tickStore = new PasswordStore(this);
        appLockStore = new SettingsReader(this);
        appLockState = AppLockService.lockState;

        if(getIntent().getExtras() == null)
        {
            lockMode = -1;
            setupLockView(getString(R.string.enter_password));
        } else {

            String type = getIntent().getExtras().getString(SET_PASSWORD);
            tickPosition = getIntent().getExtras().getInt(APP_TICK_POSITION);

            if(type.equals(SET_PASSWORD)){
                lockMode = 1;
                setupLockView(getString(R.string.enter_new_password));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each of these lifecycle callbacks starts AppLockService while APP_CHECK is on; if the
        // service is already running, startService only delivers another start command to it.
        if (appLockServiceOlustur()) {
            Intent intent = new Intent(this, AppLockService.class);
            startService(intent);
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        if (appLockServiceOlustur()) {
            Intent intent = new Intent(this, AppLockService.class);
            startService(intent);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (appLockServiceOlustur()) {
            Intent intent = new Intent(this, AppLockService.class);
            startService(intent);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Finishing on stop means the PIN screen never waits in the back stack, so every later
        // lock needs a fresh launch.
        finish();
        super.onStop();
    }


}
