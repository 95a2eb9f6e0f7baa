/*
 * Shows one app's details in a full-width, titleless dialog and lets the user open that app or go
 * to its store page. onCreateView inflates the layout and copies the icon, package name, name and
 * subheading out of the arguments into fields. onActivityCreated runs afterwards and reads those
 * fields: it binds the views, fills in the text, loads the icon and six horizontal images from a
 * remote base URL through Picasso, and wires the install ripple and the close button. The
 * arguments must therefore be set before the dialog is shown.
 */
package com.dalmetia.allapps;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * The click listener is registered only on the close image, and onClick acts on nothing else.
 */
public class PromptDialognew extends DialogFragment implements View.OnClickListener{
    private static final String TAG =PromptDialognew.class.getSimpleName();
    private ImageView Install,appIcon,close,hrz1,hrz2,hrz3,hrz4,hrz5,hrz6;
    private TextView appName,subHeading,mainAppname;
    private String sicon,sappPackageName,sappName,ssubheading;
    /**
     * Every image URL is this base plus a name plus ".png". For example, an icon value of "abc"
     * loads base+"abc.png" for the icon and base+"hrz1abc.png" through base+"hrz6abc.png" for the
     * strip.
     */
    private String ImageURL = "http://apps.example/UpdatedDalmeTiaIcon/";
    private RippleView rp_install,rp_open;
    private ImageView Open;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field because onActivityCreated looks up every child view
        // in it.
        view = inflater.inflate(R.layout.promptnew, container, false);
        // getArguments() is null when no Bundle was set, so this line would throw. A missing key
        // leaves the matching field null.
        sicon=getArguments().getString("icon");
        sappPackageName=getArguments().getString("appPackageName");
        sappName=getArguments().getString("appName");
        ssubheading=getArguments().getString("ssubheading");

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        RelativeLayout container = new RelativeLayout(getActivity());
        // This dialog starts with an empty RelativeLayout as its content. DialogFragment later
        // puts the view returned by onCreateView into the dialog in its place.
        Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // setLayout on the window makes the dialog span the screen width while its height fits its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        appIcon=(ImageView)view.findViewById(R.id.icon);
        close=(ImageView)view.findViewById(R.id.close);
        Install=(ImageView)view.findViewById(R.id.install);

        mainAppname=(TextView)view.findViewById(R.id.mainappname);

        appName=(TextView)view.findViewById(R.id.appname);

        subHeading=(TextView)view.findViewById(R.id.subheading);
        hrz1=(ImageView)view.findViewById(R.id.hrz1);
        hrz2=(ImageView)view.findViewById(R.id.hrz2);
        hrz3=(ImageView)view.findViewById(R.id.hrz3);
        hrz4=(ImageView)view.findViewById(R.id.hrz4);
        hrz5=(ImageView)view.findViewById(R.id.hrz5);
        hrz6=(ImageView)view.findViewById(R.id.hrz6);

        rp_install=(RippleView)view.findViewById(R.id.rp_install);

        // The check runs once and is captured as final for the ripple listener. An install or
        // uninstall while the dialog is open is not seen until it is recreated.
        final boolean isAppInstalled=appInstalledOrNot(sappPackageName);
        if(isAppInstalled){
            Install.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        else {
            Install.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        isPackageExisted(sappPackageName);

        // The action runs when the ripple animation completes, not on the first touch.
        rp_install.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (isAppInstalled) {
                    // This is null when the package has no launcher activity or is not found. In
                    // that case a tap does nothing.
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(sappPackageName);
                    if (launchIntent != null) {
                        getActivity().startActivity(launchIntent);
                    }//null pointer check in case package name was not found
                }
                else {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sappPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + sappPackageName)));
                    }
                }
            }
        });

        mainAppname.setText(sappName);
        appName.setText(sappName);
        subHeading.setText(ssubheading);
        Picasso.with(getActivity()).load(ImageURL+sicon+".png").placeholder(R.drawable.loader).into(appIcon);
        // A Target gets the raw bitmap and logs each stage of the load, not just the final result.
        Picasso.with(getActivity()).load(ImageURL+"hrz1"+sicon+ ".png").placeholder(R.drawable.loader).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
               hrz1.setImageBitmap(bitmap);
                Log.d(TAG,"loaded");
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(TAG,"FAILED");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

                Log.d(TAG,"Prepare Load");
            }
        });
        // Each strip image shows the loader drawable until its download finishes.
        Picasso.with(getActivity()).load(ImageURL+"hrz1"+sicon+ ".png").placeholder(R.drawable.loader).into(hrz1);
        Picasso.with(getActivity()).load(ImageURL+"hrz2"+sicon+ ".png").placeholder(R.drawable.loader).into(hrz2);
        Picasso.with(getActivity()).load(ImageURL+"hrz3"+sicon+ ".png").placeholder(R.drawable.loader).into(hrz3);
        Picasso.with(getActivity()).load(ImageURL+"hrz4"+sicon+ ".png").placeholder(R.drawable.loader).into(hrz4);
        Picasso.with(getActivity()).load(ImageURL+"hrz5"+sicon+ ".png").placeholder(R.drawable.loader).into(hrz5);
        Picasso.with(getActivity()).load(ImageURL+"hrz6"+sicon+ ".png").placeholder(R.drawable.loader).into(hrz6);
        // The click listener is attached after all the loads have been started.
        close.setOnClickListener(this);

    }

    /**
     * Scans every installed application and returns true on the first exact package-name match. A
     * null target matches nothing, so the result is false.
     */
    public boolean isPackageExisted(String targetPackage){
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getActivity().getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception is the only path to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
    @Override
    public void onClick(View v) {
        // This is an identity comparison against the stored close view.
        if(v==close)
        {
            dismiss();
        }
    }
}
