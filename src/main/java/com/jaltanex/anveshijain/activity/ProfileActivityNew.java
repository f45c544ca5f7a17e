/*
 * Shows the stored profile of the signed-in user, read from SingletonUserInfo with no network
 * call. The picture comes from the saved URL. Without one, the name's first letter in a red circle
 * stands in. With neither, or with no user signed in, a default drawable is shown.
 */
package com.jaltanex.anveshijain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo;
import com.jaltanex.anveshijain.models.UserData;
import com.jaltanex.anveshijain.utils.ImageUtils;
import com.jaltanex.anveshijain.utils.Utils;
import com.jaltanex.anveshijain.utils.ViewUtils;
import com.razrcorp.customui.CircularTextView;

/**
 * The signed-in account's profile as the app has it stored: picture (or initial), name and e-mail.
 * Opened from the avatars of the comments and replies screens.
 */
public class ProfileActivityNew extends RazrActivity {

    public static Intent createIntent() {
        // Built on the application context, so callers need no activity to create it.
        return new Intent(RazrApplication.getAppContext(), ProfileActivityNew.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupWindow(this);
        setContentView(R.layout.activity_profile_new);
        findViewById(R.id.iv_profile_back).setOnClickListener(v -> finish());
        ImageView picture = findViewById(R.id.iv_profile_picture);
        CircularTextView initial = findViewById(R.id.tv_profile_initial);
        // A signed-out user is treated like a missing record: the default drawable is set and the
        // name and e-mail views are left as laid out.
        UserData user = SingletonUserInfo.getInstance().isUserLoggedIn() ? SingletonUserInfo.getInstance().getUserData() : null;
        if (user == null) {
            ImageUtils.setImageResource(picture, R.drawable.user);
            return;
        }
        // Null parts become empty and the result is trimmed. First name "Sam" with last name null
        // gives "Sam". Both null give "", which falls through to the default picture below.
        String name = ((user.first_name != null ? user.first_name : "") + " "
                + (user.last_name != null ? user.last_name : "")).trim();
        ViewUtils.setText(findViewById(R.id.tv_profile_name), name);
        ViewUtils.setText(findViewById(R.id.tv_profile_email), user.email);
        if (Utils.isNotEmpty(user.picture)) {
            ImageUtils.loadImage(picture, user.picture);
        } else if (!name.isEmpty()) {
            picture.setVisibility(View.GONE);
            initial.setVisibility(View.VISIBLE);
            initial.setStrokeWidth(1);
            initial.setStrokeColor("#e30613");
            initial.setSolidColor("#e30613");
            initial.setText(name.substring(0, 1));
        } else {
            ImageUtils.setImageResource(picture, R.drawable.user);
        }
    }
}
