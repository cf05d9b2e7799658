package com.valreren.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.otherservices.ConnectorService;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.activity.photo.ValrerenSelectPhotoActivity;
import com.valreren.app.api.ApiLoginTask;
import com.valreren.app.api.ApiLogoutTask;
import com.valreren.app.api.ApiProfileUpdateTask;
import com.valreren.app.api.ApiRegisterTask;
import com.valreren.app.api.ApiTask;
import com.valreren.app.api.ResendActivationTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.event.RegisterEvent;
import com.valreren.app.event.UpdateProfileEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.SocialNet;
import com.valreren.app.model.User;
import com.valreren.app.next.sso.SsoButton;
import com.valreren.app.next.sso.SsoLoginActivity;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.UITools;

import java.io.File;

/**
 * The user's account. Logged out: log in, or fill the profile form to create an account.
 * Logged in: edit the profile (and photo), edit the match interests, log out. Apps with SSO or
 * LinkedIn log in through their screens too; with login type "connector" the form logs in at the
 * partner connector.
 */
public class MyAccountActivity extends ValrerenDrawerActivity {

    private static final int REQUEST_PHOTO = 100;
    private static final int REQUEST_LOGIN = 101;

    private static final int TASK_LOGIN = 5;
    private static final int TASK_REGISTER = 6;
    private static final int TASK_PROFILE_UPDATE = 15;
    private static final int TASK_LOGIN_OTHER_SERVICE = 27;
    private static final int TASK_RESEND_ACTIVATION = 31;
    private static final int TASK_LOGOUT = 48;

    /**
     * Form fields by social net type, in the order the tasks send them.
     */
    private static final String[] SOCIAL_NET_TYPES = {SocialNet.TYPE_TWITTER, SocialNet.TYPE_LINKEDIN,
            SocialNet.TYPE_FACEBOOK, SocialNet.TYPE_INSTAGRAM, SocialNet.TYPE_YOUTUBE, SocialNet.TYPE_OTHER};
    private static final int[] SOCIAL_NET_FIELDS = {R.id.profile_twitter, R.id.profile_linkedin,
            R.id.profile_facebook, R.id.profile_instagram, R.id.profile_youtube, R.id.profile_other};

    /**
     * Photo chosen for the next save.
     */
    private File photo;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = text(R.id.login_email);
                String password = text(R.id.login_password);
                if (email.length() == 0 || password.length() == 0) {
                    UITools.alertUser(MyAccountActivity.this, getString(R.string.required), true, null, null);
                } else if (existsConnectionOrAlertUser()) {
                    if (OtherServiceActivity.TYPE_CONNECTOR.equals(valrerenContext.getAppPref().config.global.type_login)) {
                        apiTaskFragment.loginOtherService(new ConnectorService(email, password));
                    } else {
                        launch(new ApiLoginTask(apiTaskFragment, email, password));
                    }
                }
            }
        });
        PublicAppConfig config = valrerenContext.getLocalPublicAppConfig(valrerenContext.appActive());
        if (config != null && config.sso_configs != null && !config.sso_configs.isEmpty()) {
            SsoButton ssoButton = (SsoButton) findViewById(R.id.sso_button);
            ssoButton.setTitle(config.sso_configs.get(0).getUserMessageTitle());
            ssoButton.setText(config.sso_configs.get(0).getUserMessage());
            ssoButton.setVisibility(View.VISIBLE);
            ssoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(MyAccountActivity.this, SsoLoginActivity.class), REQUEST_LOGIN);
                }
            });
            if (config.force_sso) {
                findViewById(R.id.login_email).setVisibility(View.GONE);
                findViewById(R.id.login_password).setVisibility(View.GONE);
                findViewById(R.id.login_button).setVisibility(View.GONE);
            }
        }
        String linkedinClientId = valrerenContext.getPrivateAppConfig().getLinkedinClientId();
        if (linkedinClientId != null && linkedinClientId.length() > 0) {
            findViewById(R.id.linkedin_button).setVisibility(View.VISIBLE);
            findViewById(R.id.linkedin_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyAccountActivity.this, OtherServiceActivity.class);
                    intent.putExtra(OtherServiceActivity.ARG_TYPE, OtherServiceActivity.TYPE_LINKEDIN);
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
            });
        }
        findViewById(R.id.profile_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, ValrerenSelectPhotoActivity.class);
                intent.putExtra(ValrerenSelectPhotoActivity.FORCE_ASPECT_RATIO, true);
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
        findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.edit_matches).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivity.this, MatchEditActivity.class));
            }
        });
        findViewById(R.id.logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (existsConnectionOrAlertUser()) {
                    launch(new ApiLogoutTask(apiTaskFragment));
                }
            }
        });

        showUser();
    }

    /**
     * Fills the screen from the stored user: the login block while logged out, the profile of
     * the logged attendee otherwise.
     */
    private void showUser() {
        User user = valrerenContext.getUserManager().getUser();
        boolean logged = Boolean.TRUE.equals(user.getLogged());
        findViewById(R.id.login_container).setVisibility(logged ? View.GONE : View.VISIBLE);
        findViewById(R.id.logout_button).setVisibility(logged ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit_matches).setVisibility(logged && valrerenContext.hasMatches() ? View.VISIBLE : View.GONE);
        ((Button) findViewById(R.id.profile_save)).setText(logged ? R.string.account_save : R.string.account_create);
        if (!logged) {
            return;
        }
        Attendee attendee = user.getAttendee();
        setText(R.id.profile_name, attendee.name);
        setText(R.id.profile_email, attendee.email);
        setText(R.id.profile_company, attendee.company);
        setText(R.id.profile_title, attendee.title);
        setText(R.id.profile_bio, attendee.bio);
        setText(R.id.profile_web, attendee.url);
        for (SocialNet net : attendee.getSocialNetsObject()) {
            for (int i = 0; i < SOCIAL_NET_TYPES.length; i++) {
                if (SOCIAL_NET_TYPES[i].equals(net.icon)) {
                    setText(SOCIAL_NET_FIELDS[i], net.url);
                }
            }
        }
        if (photo == null && attendee.getPhotoObject().detailMedium != null) {
            Glide.with(this).load(attendee.getPhotoObject().detailMedium)
                    .into((ImageView) findViewById(R.id.profile_photo));
        }
    }

    /**
     * Sends the form: a profile update when logged in, else a new account. An empty password
     * leaves the password as it is.
     */
    private void save() {
        Register register = new Register();
        register.setName(text(R.id.profile_name));
        register.setEmail(text(R.id.profile_email));
        register.setCompany(text(R.id.profile_company));
        register.setTitle(text(R.id.profile_title));
        register.setBio(text(R.id.profile_bio));
        register.setWeb(text(R.id.profile_web));
        register.setSocialNetTwitter(text(R.id.profile_twitter));
        register.setSocialNetLinkedin(text(R.id.profile_linkedin));
        register.setSocialNetFacebook(text(R.id.profile_facebook));
        register.setSocialNetInstagram(text(R.id.profile_instagram));
        register.setSocialNetYoutube(text(R.id.profile_youtube));
        register.setSocialNetOther(text(R.id.profile_other));
        if (text(R.id.profile_password).length() > 0) {
            register.setPassword(text(R.id.profile_password));
            register.setRepeatPassword(text(R.id.profile_repeat_password));
        }
        register.setPhoto(photo);

        boolean logged = Boolean.TRUE.equals(valrerenContext.getUserManager().getUser().getLogged());
        if (!logged && (register.getEmail().length() == 0 || register.getPassword() == null
                || register.getName().length() == 0)) {
            UITools.alertUser(this, getString(R.string.required), true, null, null);
        } else if (register.getPassword() != null && !register.getPassword().equals(register.getRepeatPassword())) {
            UITools.alertUser(this, getString(R.string.account_passwords_not_match), true, null, null);
        } else if (existsConnectionOrAlertUser()) {
            launch(logged ? new ApiProfileUpdateTask(apiTaskFragment, register) : new ApiRegisterTask(apiTaskFragment, register));
        }
    }

    private void launch(ApiTask task) {
        managerTask.addTask(task);
        managerTask.launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            photo = new File(uri.getPath());
            ((ImageView) findViewById(R.id.profile_photo)).setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
        } else if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            showUser();
        }
    }

    @Override
    protected void processTaskFinish(Integer idTask, Object result) {
        if (idTask == TASK_LOGIN || idTask == TASK_LOGIN_OTHER_SERVICE) {
            showUser();
        } else if (idTask == TASK_RESEND_ACTIVATION) {
            Toast.makeText(this, R.string.account_email_sent, Toast.LENGTH_LONG).show();
        } else if (idTask == TASK_LOGOUT) {
            logout();
        } else if (idTask == TASK_PROFILE_UPDATE && result instanceof UpdateProfileEvent) {
            UpdateProfileEvent event = (UpdateProfileEvent) result;
            // A refused update keeps the new photo's file, which a second save sends again
            if (event.getAttendee() == null) {
                alertError(event.getUpdateProfileParser().status.message);
                return;
            }
            event.deleteFile();
            User user = valrerenContext.getUserManager().getUser();
            user.setAttendee(event.getAttendee());
            if (event.getProfileObject().getPassword() != null) {
                user.setPassword(event.getProfileObject().getPassword());
            }
            valrerenContext.getUserManager().saveUser(user);
            photo = null;
            setText(R.id.profile_password, null);
            setText(R.id.profile_repeat_password, null);
            showUser();
            Toast.makeText(this, R.string.account_profile_saved, Toast.LENGTH_LONG).show();
        } else if (idTask == TASK_REGISTER && result instanceof RegisterEvent) {
            final RegisterEvent event = (RegisterEvent) result;
            event.deleteFile();
            photo = null;
            int status = event.getStatusCode();
            if (status == RegisterEvent.ACCOUNT_CREATED_SUCCESSFUL) {
                launch(new ApiLoginTask(apiTaskFragment, event.getUsername(), event.getPassword()));
            } else if (status == RegisterEvent.ACCOUNT_CREATED_SUCCESSFUL_AND_NEEDS_CONFIRM) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.account_needs_confirm)
                        .setPositiveButton(R.string.ok, null)
                        .setNeutralButton(R.string.account_resend_email, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launch(new ResendActivationTask(apiTaskFragment, event.getUsername()));
                            }
                        })
                        .show();
            } else {
                alertError(null);
            }
        }
    }

    @Override
    protected void processTaskFinishError(Integer idTask, Object result, ApiException apiException) {
        if (idTask == TASK_LOGIN || idTask == TASK_LOGIN_OTHER_SERVICE) {
            UITools.alertUser(this, getString(R.string.account_login_error), true, null, null);
        } else if (idTask == TASK_LOGOUT) {
            // the server session is gone either way
            logout();
        } else if (idTask == TASK_PROFILE_UPDATE || idTask == TASK_REGISTER || idTask == TASK_RESEND_ACTIVATION) {
            alertError(null);
        }
    }

    /**
     * Local logout through the base activity: on resume it deletes the user, token and messages
     * and restarts the app.
     */
    private void logout() {
        valrerenContext.forzeLogout(true);
        recreate();
    }

    private void alertError(String message) {
        UITools.alertUser(this, message != null ? message : getString(R.string.account_error), true, null, null);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void setText(int id, String text) {
        ((EditText) findViewById(id)).setText(text);
    }
}
