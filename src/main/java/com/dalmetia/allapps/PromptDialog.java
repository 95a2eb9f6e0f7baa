/*
 * Pop-up that shows one app's name, subheading, icon and six screenshot images. It offers an
 * install button that opens the app's store page and an open button that launches it. onCreateView
 * inflates the layout and copies the icon, package name, name and subheading from the fragment
 * arguments into fields. onActivityCreated, which runs after it, finds the views in that layout,
 * enables the button that fits whether the package is installed, and starts the image loads.
 * onCreateDialog supplies a full-width dialog with no title bar and a custom window animation.
 */
package com.dalmetia.allapps;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromptDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Kept from onCreateView so onActivityCreated can look up the child views.
     */
    private View view;
    private String sicon,sappName,ssubheading,sappPackageName;
    private ImageView appIcon,close,Install,Open,hrz1,hrz2,hrz3,hrz4,hrz5,hrz6;
    private TextView mainAppname,appName, subHeading;
    private RippleView rp_install,rp_open;
    private String ImageURL = "http://icons.example/app-icons/";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.prompt, container, false);
        // Arguments must be set before the dialog is shown, and any missing key leaves its field
        // null.
        sicon=getArguments().getString("icon");
        sappPackageName=getArguments().getString("appPackageName");
        sappName=getArguments().getString("appName");
        ssubheading=getArguments().getString("ssubheading");

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        RelativeLayout layout = new RelativeLayout(getActivity());
        Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Window animation style applied when the dialog appears and when it is dismissed.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Full screen width, with the height fitted to the content.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appIcon = view.findViewById(R.id.icon);
        close = view.findViewById(R.id.close);
        Install = view.findViewById(R.id.install);
        Open = view.findViewById(R.id.open);
        mainAppname=view.findViewById(R.id.mainappname);
        appName = view.findViewById(R.id.appname);
        subHeading=view.findViewById(R.id.subheading);
        hrz1=view.findViewById(R.id.hrz1);
        hrz2=view.findViewById(R.id.hrz2);
        hrz3=view.findViewById(R.id.hrz3);
        hrz4=view.findViewById(R.id.hrz4);
        hrz5=view.findViewById(R.id.hrz5);
        hrz6=view.findViewById(R.id.hrz6);
        rp_install=view.findViewById(R.id.rp_install);
        rp_open=view.findViewById(R.id.rp_open);

        // only one of install/open is active, depending on whether the app is installed
        if (isPackageExisted(sappPackageName)){
            rp_install.setEnabled(false);
            Install.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            rp_open.setEnabled(true);
            Open.setColorFilter(null);
        }else {
            rp_install.setEnabled(true);
            Install.setColorFilter(null);
            rp_open.setEnabled(false);
            Open.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }

        rp_install.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sappPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + sappPackageName)));
                }
            }
        });

        rp_open.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = getActivity().getPackageManager().
                        getLaunchIntentForPackage(sappPackageName);

                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and then the tap does nothing.
                if (intent != null) {
                    // We found the activity now start the activity
                    getActivity().startActivity(intent);
                }
            }
        });

        mainAppname.setText(sappName);
        appName.setText(sappName);
        subHeading.setText(ssubheading);
        // For an icon name of "chat", the icon loads from ImageURL + "chat.png" and the
        // screenshots from ImageURL + "hrz1chat.jpg" through "hrz6chat.jpg".
        Picasso.with(getActivity()).load(ImageURL+sicon+".png").into(appIcon);
        Picasso.with(getActivity()).load(ImageURL+"hrz1"+sicon+".jpg").into(hrz1);
        Picasso.with(getActivity()).load(ImageURL+"hrz2"+sicon+".jpg").into(hrz2);
        Picasso.with(getActivity()).load(ImageURL+"hrz3"+sicon+".jpg").into(hrz3);
        Picasso.with(getActivity()).load(ImageURL+"hrz4"+sicon+".jpg").into(hrz4);
        Picasso.with(getActivity()).load(ImageURL+"hrz5"+sicon+".jpg").into(hrz5);
        Picasso.with(getActivity()).load(ImageURL+"hrz6"+sicon+".jpg").into(hrz6);
        close.setOnClickListener(this);
    }

    /**
     * Scans every installed application with flags 0 and returns true on the first exact
     * package-name match. A null name matches nothing, and no match gives false.
     */
    public boolean isPackageExisted(String packagename) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getActivity().getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packagename))
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, so only the close image dismisses the dialog.
        if (v==close){
            dismiss();
        }
    }
}
