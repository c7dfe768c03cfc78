/*
 * Shows category rows, each with a name and a background image. An image value containing the
 * storage bucket address counts as remote. Its last path segment names a cached copy under
 * CategoryPullIntentService.ROOT_DIRECTORY, which Glide loads when present; when absent, an
 * asynchronous download starts and Glide is pointed at the same path straight away. Any other
 * image value is looked up as a drawable resource name in the app package. Downloads go to a
 * temporary file and are decoded to a Bitmap. saveImage then writes it as PNG into the cache
 * directory, and the temporary file is deleted on success and on failure.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.pojo.KattaCategory;
import com.solvavel.forts_of_maharashtra.service.CategoryPullIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KattaAdapter extends BaseAdapter {

    Activity context;
    List<KattaCategory> kattaCategoryList = new ArrayList<>();
    int layoutResourceId;
    Animation animation;
    private static final String TAG = KattaAdapter.class.getSimpleName();
    /**
     * Obtained once in the constructor and used to resolve storage URLs into references for
     * download.
     */
    private final FirebaseStorage firebaseStorage;
    // Constructor
    public KattaAdapter(Activity context, int layoutResourceId, List<KattaCategory> kattaCategoryList){
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.kattaCategoryList = kattaCategoryList;
        firebaseStorage = FirebaseStorage.getInstance();
        System.out.println("Category list size " +kattaCategoryList.size());
    }

    @Override
    public int getCount() {
        return kattaCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give null and 0 for every position, so a click position has to be
        // mapped through kattaCategoryList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KattaCategory category;
        Holder holder=null;

        // The category is read before the recycle branch, so new and recycled rows are both bound
        // from it.
        category = kattaCategoryList.get(position);

        if(convertView==null){
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(layoutResourceId, parent,false);
            holder=new Holder();

            holder.txt = (TextView)convertView.findViewById(R.id.text_cat);
            holder.img = (ImageView)convertView.findViewById(R.id.img_back);

            convertView.setTag(holder);
        }
        else {

            holder=(Holder)convertView.getTag();
        }
        holder.txt.setText(category.getName());

        if(category.getImg().contains("forts-of-maharashtra.appspot.com/")){
            // The file name is everything after the last slash: a value ending in "/cats/fort.png"
            // gives "fort.png", and a value with no slash gives lastIndexOf -1 and so the whole
            // string.
            String imageFileName = category.getImg().substring(category.getImg().lastIndexOf('/') + 1, category.getImg().length());
            File directory = new File(CategoryPullIntentService.ROOT_DIRECTORY);
            // mkdirs returns false when the directory already exists, so the isDirectory check,
            // not its result, decides whether to go on.
            directory.mkdirs();
            if (directory.isDirectory()) {
                File imgFile = new File(directory, imageFileName);
                if(imgFile.exists()){
                    Glide.with(context).load(imgFile).placeholder(R.mipmap.appicon).centerCrop().into(holder.img);
                }else{
                    // The download runs asynchronously, so the Glide call below targets the cached
                    // path before the file is written; a later bind after the save completes takes
                    // the exists branch.
                    downloadImagesFromFirebaseStorage(category.getImg());
                    Glide.with(context).load(imgFile).placeholder(R.mipmap.appicon).centerCrop().into(holder.img);
                }
            }
        } else {
            // getIdentifier returns 0 when no drawable has this name in the app package.
            int resourceId = this.context.getResources().getIdentifier(category.getImg(), "drawable", this.context.getPackageName());
            holder.img.setImageResource(resourceId);
        }
        return convertView;
    }


    public void downloadImagesFromFirebaseStorage(final String iconImageGSUrl) {
        // Treats the whole URL as a path below the cache directory; only when nothing exists there
        // does a download start.
        File directory = new File(CategoryPullIntentService.ROOT_DIRECTORY, iconImageGSUrl);
        if(!directory.exists()){
            // Any exception from resolving the reference or creating the temporary file is caught
            // below and only logged.
            try {
                StorageReference pathReference = firebaseStorage.getReferenceFromUrl(iconImageGSUrl);
                // The suffix is used as given with no dot added, and the file goes to the default
                // temporary directory.
                final File localFile = File.createTempFile("images", "jpg");
                pathReference.getFile(localFile)
                        .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                // A decoded Bitmap is kept only to be saved under the name taken
                                // from the URL's last segment, matching the name getView looks
                                // for.
                                Bitmap img = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                                String imageFileName = iconImageGSUrl.substring(iconImageGSUrl.lastIndexOf('/') + 1, iconImageGSUrl.length());
                                // A file that is no picture decodes to null and is not saved.
                                if (img != null) {
                                    saveImage(img, imageFileName);
                                }
                                // The temporary file is deleted whether or not the decode produced
                                // a picture.
                                localFile.delete();
                                Log.d(TAG, "downloadImagesFromFirebaseStorage onSuccess");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                localFile.delete();
                                Log.d(TAG, "downloadImagesFromFirebaseStorage onFailure " + exception.getMessage());
                            }
                        });
            } catch (Exception e) {
                Log.d(TAG, "downloadImagesFromFirebaseStorage exception " + e.getMessage());
            }
        }
    }

    /**
     * Re-encodes the bitmap as PNG under imgName in the cache directory, replacing any existing
     * file; for PNG the quality value 90 has no effect because the format is lossless.
     */
    private void saveImage(Bitmap finalBitmap, String imgName) {
        Log.d(TAG,"Save Image Called ... ");
        File directory = new File(CategoryPullIntentService.ROOT_DIRECTORY);
        // success is only logged; mkdirs returns false when the directory already exists, which is
        // the usual case after the first save.
        boolean success = directory.mkdirs();
        Log.d(TAG, "Save Image... " + success);
        if (directory.isDirectory()) {
            File file = new File(directory, imgName);
            if (file.exists()) file.delete();
            try {
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.d(TAG,"Save image exception" + e.getMessage());
                e.printStackTrace();
            }
        }
    }



    /* view holder class */
    static class Holder {
        LinearLayout linear_layout;
        TextView txt;
        ImageView img;
    }
}
