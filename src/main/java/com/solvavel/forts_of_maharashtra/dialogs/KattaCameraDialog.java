/*
 * Lets the user choose a profile picture from the gallery or take one with the camera, inside a
 * dialog with no title and a transparent background. Each button starts an activity for result
 * under its own request code. onActivityResult saves the chosen Uri in shared preferences under
 * "uri" and "uri_ori", decodes it to a bitmap, passes the bitmap to the host
 * KattaEditProfileActivity for upload, and loads the image into that activity's profile_image
 * view. The host must be a KattaEditProfileActivity, and the dialog needs an arguments bundle.
 * RemoteDataTask writes the decoded bitmap to a PNG file on external storage while a progress
 * dialog is shown.
 */
package com.solvavel.forts_of_maharashtra.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvavel.forts_of_maharashtra.KattaEditProfileActivity;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaBitmapTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This is CameraDialog class  Which is used to create Dialog for picking image from gallery and camera.
 * This class can be used to show the DialoG inside  KattaEditProfileActivity Class.
 * This Dialog is used to pick a profile image by user.
 */
public class KattaCameraDialog extends DialogFragment {
    /**
     * The two request codes differ so onActivityResult can tell a gallery pick from a camera
     * capture.
     */
    final int RQS_GALLERY_IMAGE = 1;
    final int RQS_CAMERA_IMAGE = 1777;
    /**
     * Bounds passed to KattaBitmapTransform and used by handleImage to work out the square resize
     * size.
     */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    private ProgressDialog mProgressDialog;

    String type;
    ImageView gallery_btn, camera_btn;
    Uri galleryImageUri, cameraImageUri;
    KattaAuthor currentUser;
    /**
     * Holds the last decoded image. saveProfilePicture compresses this field, so onActivityResult
     * must set it before that runs.
     */
    Bitmap bitmap = null;
    SharedPreferenceManager sfm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.katta_camera_activity, null, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getArguments() must not be null, so the caller has to set a bundle before the dialog is
        // shown.
        type = getArguments().getString("type");
        gallery_btn = (ImageView) view.findViewById(R.id.gallery);
        camera_btn = (ImageView) view.findViewById(R.id.camera);
        sfm = new SharedPreferenceManager(getActivity());
        Gson gson = new Gson();
        // The current user is restored from the JSON string saved under user_data.
        currentUser = gson.fromJson(sfm.getString("user_data"), KattaAuthor.class);
        gallery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection returns the chosen image's content
                // Uri as the result Intent's data.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, RQS_GALLERY_IMAGE);
            }
        });

        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to this fixed file, and the RQS_CAMERA_IMAGE branch reads the
                // same path back, so both paths must match. Each capture overwrites the previous
                // one.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));
                startActivityForResult(captureIntent, RQS_CAMERA_IMAGE);

            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // A cancelled or failed pick or capture falls through and changes nothing.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == RQS_GALLERY_IMAGE) {
                // The dialog is dismissed first, then the Uri is saved under both preference keys
                // before decoding. If decoding throws IOException, the method returns early: the
                // saved Uri stays, but nothing is uploaded or shown.
                galleryImageUri = returnedIntent.getData();
                dismiss();
                sfm.setString("uri", galleryImageUri.toString());
                sfm.setString("uri_ori" ,galleryImageUri.toString());
                try { //gettting bitmap object from uri
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), galleryImageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Throws ClassCastException if the dialog is hosted by any other activity.
                KattaEditProfileActivity editProfileActivity = (KattaEditProfileActivity) getActivity();
                editProfileActivity.uploadProfilePicToFirebase(bitmap);
                handleImage(galleryImageUri,editProfileActivity.profile_image);
            } else if (requestCode == RQS_CAMERA_IMAGE) {

                // With EXTRA_OUTPUT set, the camera writes the photo to this file, so the path is
                // rebuilt here and returnedIntent is not read.
                File out = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                dismiss();
                cameraImageUri = Uri.fromFile(out);
                sfm.setString("uri", cameraImageUri.toString());
                sfm.setString("uri_ori", cameraImageUri.toString());
                try { //gettting bitmap object from uri
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), cameraImageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                KattaEditProfileActivity editProfileActivity = (KattaEditProfileActivity) getActivity();
                editProfileActivity.uploadProfilePicToFirebase(bitmap);
                handleImage(cameraImageUri,editProfileActivity.profile_image);
            }

        }

    }

    /**
     * Shows the image at path in mImageView, scaled with fit and centerInside, with the house
     * drawable shown while loading and on error. A second request decodes the same Uri through
     * KattaBitmapTransform and resizes it to a square that skips Picasso's memory cache for both
     * reads and writes. The square edge smallestDim is ceil(sqrt(480 * 800)) = ceil(sqrt(384000))
     * = ceil(619.68) = 620, so its area roughly matches the 480 by 800 bounds.
     */
    public void handleImage(Uri path, ImageView mImageView) {
        // pre-calculate the max-size to resize to

        int smallestDim = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
        Picasso.with(getActivity())
                .load(path)                        // given Uri for full-size image
                .placeholder(R.drawable.house)     // temporary placeholder
                .error(R.drawable.house)           // an error-placeholder
                .fit()
                .noFade()
                .centerInside()
                .into(mImageView);
        Picasso.with(getActivity())
                .load(path)             // loads the same
                .transform(new KattaBitmapTransform(MAX_WIDTH, MAX_HEIGHT))       // resize+compress
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize(smallestDim, smallestDim)
                .noFade()

                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                });
    }

    /**
     * Writes the bitmap field as profile_pic.png inside the dot-named ".Profile Pic" folder under
     * "Forts Of Maharashtra" on external storage, creating the folders first; mkdirs simply
     * returns false when they already exist. PNG is lossless, so the quality argument 100 has no
     * effect. File errors are printed and swallowed, so the caller gets no sign of failure.
     */
    void saveProfilePicture() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/Forts Of Maharashtra/.Profile Pic/");
        file.mkdirs();

        Uri uri = Uri.fromFile(new File(file, "profile_pic.png"));
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, galleryImageUri);

        OutputStream outputStream = null;
        try {
            // Opens the file Uri through the ContentResolver. bitmap must be non-null, or compress
            // throws NullPointerException, which is not caught here.
            outputStream = getActivity().getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs saveProfilePicture off the main thread. onPreExecute shows a progress dialog on the UI
     * thread that the user cannot cancel, doInBackground writes the file, and onPostExecute
     * dismisses the dialog once the write returns.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Create a progressdialog
            super.onPreExecute();
            // Kept in the shared field so onPostExecute can dismiss this same dialog.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("Please wait");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            saveProfilePicture();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // Close progressdialog
            super.onPostExecute(result);
            mProgressDialog.dismiss();
        }
    }
}
