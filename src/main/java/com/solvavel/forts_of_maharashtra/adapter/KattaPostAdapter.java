/*
 * Binds a list of community posts to list rows and handles every action a row offers. getView
 * reuses one Holder per row and fills it with text, image or video preview, caption, bookmark
 * star, follow or delete button and author details. It also attaches Firebase Realtime Database
 * listeners that keep the row's comment, share and like counts live. Clicks on row widgets arrive
 * at this adapter's onClick, which reads the post position from the view tag and runs the like,
 * comment, share, follow, bookmark, video or delete handler. Those handlers write to Firebase, and
 * some also post a notification request through Volley. Holders are kept in a list so their
 * listeners are removed when a row is rebound and when the hosting activity is destroyed.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.solvavel.forts_of_maharashtra.Base;
import com.solvavel.forts_of_maharashtra.KattaCategoryWiseListActivity;
import com.solvavel.forts_of_maharashtra.KattaCommentsActivity;
import com.solvavel.forts_of_maharashtra.KattaFullPostActivity;
import com.solvavel.forts_of_maharashtra.KattaUserProfileActivity;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.dialogs.KattaVideoDialog;
import com.solvavel.forts_of_maharashtra.helper.CustomRequest;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.pojo.KattaUserDetails;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;
import com.solvavel.forts_of_maharashtra.util.NetworkConnection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KattaPostAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = "KattaPostAdapter";
    /**
     * Loaded only by the full constructor and played on the like, comment and share buttons when
     * they are tapped.
     */
    Animation animation;
    /**
     * Hold the references last created while binding. Each Holder keeps its own copies, and
     * removeListeners detaches through those copies rather than through these fields.
     */
    DatabaseReference likesRef, commentsRef, shareCntRef;
    /**
     * Folder under external storage where media is looked up. An image is expected at
     * root/image_name and a video at root/image_name plus ".mp4".
     */
    String root = Environment.getExternalStorageDirectory().toString() + "/Forts Of Maharashtra";
    AppCompatActivity context;
    /**
     * Holder of the row most recently bound by getView. setTagClickListeners and fillLikesForUser
     * work on it, so they must run inside getView after it has been assigned for the current row.
     */
    Holder holder = null;
    int layoutResourceId;
    /**
     * Reassigned for every bound row and again on each play/download click, so it only ever points
     * at the latest post touched.
     */
    File file_mp4;
    KattaDatabaseAccess kattaDatabaseAccess;
    /**
     * Overwritten by the like and share handlers with a freshly pushed database key.
     */
    private String key;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the adapter. sharePost uses it to delay the share-count write.
     */
    private Handler handler = new Handler();
    /**
     * Volley request tags, one each for follow, like and share notification requests, passed when
     * queueing so each kind is grouped under its own tag.
     */
    private static String tag_json_obj_follow = "tag_json_obj_follow";
    private static String tag_json_obj_like = "tag_json_obj_like";
    private static String tag_json_obj_share = "tag_json_obj_share";
    private final NetworkConnection networkConnection;
    private FragmentManager manager;
    private KattaVideoDialog dialog;
    private List<KattaPost> postList;
    /**
     * Parsed from the "user_data" JSON in shared preferences. Its user id decides which posts are
     * the reader's own, names the like entry and builds the follow paths, so it must be present
     * before rows bind.
     */
    private KattaAuthor currentUser;
    private ProgressDialog mProgressDialog;
    private SharedPreferenceManager sharedPreferenceManager;
    private View row;
    /**
     * Every Holder ever inflated. Its size follows the number of row views created, not the number
     * of posts, and the destroy observer walks it.
     */
    private final List<Holder> holders = new ArrayList<>();

    /**
     * The row layout id is inflated in getView. The list is stored by reference, so changes made
     * to it elsewhere appear once notifyDataSetChanged is called.
     */
    public KattaPostAdapter(AppCompatActivity context, int layoutResourceId,
                            List<KattaPost> postList) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.postList = postList;
        sharedPreferenceManager = new SharedPreferenceManager(context);
        // The stored JSON must describe a user with an id, because getView, likes and follows read
        // currentUser.getUser_id() without a null check.
        currentUser = new Gson().fromJson(sharedPreferenceManager.getString("user_data"), KattaAuthor.class);
        animation = AnimationUtils.loadAnimation(context, R.anim.back_to_front_animation);
        networkConnection = new NetworkConnection(context);
        kattaDatabaseAccess = KattaDatabaseAccess.getInstance(context);
        // The rows' database listeners go with the screen.
        context.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Only ON_DESTROY detaches listeners. Pause and stop leave them running, so counts
                // keep updating while the screen is in the background.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    for (Holder rowHolder : holders) {
                        rowHolder.removeListeners();
                    }
                }
            }
        });
    }

    /**
     * Sets only the context, network checker, preferences and current user. The post list, row
     * layout, animation and bookmark database stay unset, so binding rows needs the other
     * constructor.
     */
    public KattaPostAdapter(AppCompatActivity context) {
        this.context = context;
        networkConnection = new NetworkConnection(context);
        sharedPreferenceManager = new SharedPreferenceManager(context);
        currentUser = new Gson().fromJson(sharedPreferenceManager.getString("user_data"), KattaAuthor.class);
    }

    @Override
    public int getCount() {

        return postList.size();
    }

    @Override
    public boolean isEmpty() {
        return postList.isEmpty();
    }

    @Override
    public KattaPost getItem(int pos) {
        return postList.get(pos);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports the same id, so the list cannot tell items apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The row is kept in a field and returned at the end. A null convertView means a fresh
        // row: inflate it, cache the views in a new Holder, store that as the tag and register it
        // for cleanup.
        row = convertView;
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new Holder();
            holder.user_name = (TextView) row.findViewById(R.id.user_name);
            holder.image_caption = (TextView) row.findViewById(R.id.image_caption);
            holder.post_text = (TextView) row.findViewById(R.id.post_text);
            holder.read_more = (TextView) row.findViewById(R.id.read_more);
            holder.user_status = (TextView) row.findViewById(R.id.user_status);
            holder.post_num_likes = (TextView) row.findViewById(R.id.post_num_likes);
            holder.post_num_comments = (TextView) row.findViewById(R.id.post_num_comments);
            holder.post_timestamp = (TextView) row.findViewById(R.id.post_timestamp);
            holder.texture_text = (RelativeLayout) row.findViewById(R.id.texture_text);
            holder.share_cnt = (TextView) row.findViewById(R.id.share_cnt);
            holder.post_like = (ImageView) row.findViewById(R.id.post_like);
            holder.delete = (ImageView) row.findViewById(R.id.delete);
            holder.post_comment = (ImageView) row.findViewById(R.id.post_comment);
            holder.play_download_btn = (ImageView) row.findViewById(R.id.play_download_btn);
            holder.user_profile_pic = (CircleImageView) row.findViewById(R.id.user_profile_pic);
            holder.post_share = (ImageView) row.findViewById(R.id.post_share);
            holder.full_img = (ImageView) row.findViewById(R.id.full_img);
            holder.placeholder_img = (ImageView) row.findViewById(R.id.placeholder_img);
            holder.post_bookmark = (ImageView) row.findViewById(R.id.post_bookmark);
            holder.follow_user = (TextView) row.findViewById(R.id.follow_user);
            row.setTag(holder);
            // Added only on inflation, so each Holder appears once in the list, however many times
            // it is rebound.
            holders.add(holder);


        } else {
            holder = ((Holder) row.getTag());
            // The row shows another post now: the listeners of the one it showed go.
            holder.removeListeners();
        }
        // The post is changed in place below: null video link and caption are replaced with the
        // sentinel strings "null" and "no text" that the later checks compare against.
        final KattaPost post = getItem(position);
        // A final copy of this row's holder for async callbacks. The holder field moves on to the
        // next row bound, while these callbacks must update this row.
        final Holder rowHolder = holder;

        if (post.getVideo_link() == null) {
            post.setVideo_link("null");
        }
        if (post.getImage_caption() == null) {
            post.setImage_caption("no text");
        }

        // Expected local video path for this post, for example image_name "p1" gives root/p1.mp4.
        // The video branch below copies it into a final local before the field changes.
        file_mp4 = new File(root, post.getImage_name() + ".mp4");
        // Any post with a real video link shows the play/download button. Its icon is picked
        // later, once the thumbnail loads.
        if (!post.getVideo_link().equals("null"))
            holder.play_download_btn.setVisibility(View.VISIBLE);
        else
            holder.play_download_btn.setVisibility(View.GONE);

        // More than 12 text lines are clipped to 12 and show an underlined read-more link. For
        // example, 13 lines gives setLines(12).
        int linesCount = countLines(post.getText());
        if (linesCount > 12) {
            holder.post_text.setLines(12);
            holder.read_more.setVisibility(View.VISIBLE);
            holder.read_more.setPaintFlags(holder.read_more.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            // Resetting min and max lines is needed because a recycled row may still carry the
            // 12-line clip from a longer post.
            holder.post_text.setMinLines(0);
            holder.post_text.setMaxLines(Integer.MAX_VALUE);
            holder.read_more.setVisibility(View.GONE);
        }

        // The "no text" sentinel hides the caption. Otherwise it shows, capped at two lines with
        // an ellipsis: a caption "a\nb\nc" counts 3 lines, so it gets setLines(2) and END
        // truncation.
        if (post.getImage_caption().equals("no text")) {
            holder.image_caption.setVisibility(View.GONE);
        } else {
            holder.image_caption.setVisibility(View.VISIBLE);
            holder.image_caption.setText(post.getImage_caption());
            int captionLinesCount = countLines(post.getImage_caption());
            if (captionLinesCount > 2) {
                holder.image_caption.setLines(2);
                holder.image_caption.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                // Undoes a two-line cap left on a recycled row by an earlier, longer caption.
                holder.image_caption.setMinLines(0);
                holder.image_caption.setMaxLines(Integer.MAX_VALUE);
            }
        }

        // Comment and share nodes are keyed by post id. The refs are saved on the holder so the
        // listeners added next can later be detached from the same refs.
        commentsRef = KattaFirebaseLinks.getCommentRef().child(post.getPostId());// Comments
        shareCntRef = KattaFirebaseLinks.getShareCountRef().child(post.getPostId());
        holder.commentsRef = commentsRef;
        holder.shareCntRef = shareCntRef;

        /*********** setTime  ago from postTimestamp ******************/
        long timestamp = Long.parseLong(post.getTimestamp());
        // The timestamp must be a decimal epoch-millisecond string, otherwise parseLong throws and
        // binding stops. The value is shown relative to now, such as a few minutes ago.
        holder.post_timestamp.setText(DateUtils.getRelativeTimeSpanString(timestamp).toString());

        // Fires once with the current data and again on every change until removeListeners runs.
        // The comment count is the number of child nodes under the post's comment node.
        holder.commentsListener = commentsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                rowHolder.post_num_comments.setText(Long.toString(dataSnapshot.getChildrenCount()));

            }

            // A cancelled listen is ignored, so the row keeps the last count it showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Counts the children under the post's share node. sharePost pushes one unique key per
        // recorded share, so each recorded share adds one.
        holder.shareCntListener = shareCntRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                rowHolder.share_cnt.setText(Long.toString(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




        // Three layouts are chosen. Any text other than "no text" gives a text post. A real image
        // with no video link gives an image post. Anything else is shown as a video thumbnail.
        // Example: text "no text", an image URL and video link "null" take the image branch.
        if (!post.getText().equals("no text")) {

            holder.placeholder_img.setVisibility(View.GONE);
            holder.post_text.setVisibility(View.VISIBLE);
            holder.full_img.setVisibility(View.GONE);
            holder.post_text.setText(post.getText());

        } else if (!post.getImage().equals("no image") && post.getVideo_link().equals("null")) {
            holder.placeholder_img.setVisibility(View.VISIBLE);
            holder.full_img.setVisibility(View.VISIBLE);
            holder.post_text.setVisibility(View.GONE);

            // The image area gets a fixed height of 600 pixels and full width in all media
            // branches.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    600);
            holder.full_img.setLayoutParams(params);


            // A missing local copy loads the remote image URL; a local copy under root loads from
            // disk. In both cases the placeholder is hidden only on success and stays visible if
            // loading fails.
            if (!new File(root, post.getImage_name()).exists()) {

                Picasso.with(context).load(post.getImage())
                        .into(holder.full_img, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                rowHolder.placeholder_img.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });

            } else {

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        600);
                holder.full_img.setLayoutParams(params1);
                holder.full_img.setOnClickListener(null);
                File imgFile = new File(root + "/" + post.getImage_name());
                Picasso.with(context).load(imgFile)
                        .into(holder.full_img, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                rowHolder.placeholder_img.setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {

                            }
                        });

            }
        } else {
            holder.placeholder_img.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    600);
            holder.full_img.setLayoutParams(params);
            holder.full_img.setVisibility(View.VISIBLE);
            holder.post_text.setVisibility(View.GONE);
            // Captured now because the file_mp4 field will point at another post by the time the
            // thumbnail callback runs.
            final File video = file_mp4;

            Picasso.with(context).load(post.getImage())
                    .into(holder.full_img, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            rowHolder.placeholder_img.setVisibility(View.GONE);
                            // The icon is chosen after the thumbnail loads: play when the mp4 is
                            // already on disk, download otherwise.
                            if (video.exists()) {
                                rowHolder.play_download_btn.setImageResource(R.drawable.play);
                            } else {
                                rowHolder.play_download_btn.setImageResource(R.drawable.download);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

        }

        // Bookmark state comes from the local database by post id: a stored post shows the filled
        // star, no match shows the empty one.
        KattaPost bookmarkedPost = kattaDatabaseAccess.getBookMarkedPost(post.getPostId());

        if (bookmarkedPost != null) {
            holder.post_bookmark.setBackgroundResource(R.drawable.katta_btn_star_big_on);
        } else
            holder.post_bookmark.setBackgroundResource(R.drawable.katta_btn_star_big_off);
        // Tags this row's clickable widgets with the position for onClick. It works on the holder
        // field, so it depends on the field being set for this row above.
        setTagClickListeners(position);

        KattaUserDetails author = post.getAuthor();
        // Own posts show the delete button and keep the follow button invisible but still taking
        // space. Other authors get a follow button styled by the boolean stored in preferences
        // under that author's id.
        if (author.getUser_id() != null) {

            if (author.getUser_id().equals(currentUser.getUser_id())) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.follow_user.setVisibility(View.INVISIBLE);

            } else {
                holder.delete.setVisibility(View.GONE);
                holder.follow_user.setVisibility(View.VISIBLE);
                // Follow state is read from local preferences, where followUserTextClicked keeps
                // it after each confirmed follow or unfollow.
                if (sharedPreferenceManager.getBoolean(author.getUser_id())) {

                    holder.follow_user.setCompoundDrawablesWithIntrinsicBounds(R.drawable.following, 0, 0, 0);
                    holder.follow_user.setText(context.getString(R.string.following));
                    holder.follow_user.setBackgroundResource(R.drawable.btn_bg_rounded_selected);
                    holder.follow_user.setTextColor(ContextCompat.getColor(context, R.color.text_color));


                } else {
                    holder.follow_user.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow, 0, 0, 0);
                    holder.follow_user.setText(context.getString(R.string.follow));
                    holder.follow_user.setBackgroundResource(R.drawable.btn_bg_border);
                    holder.follow_user.setTextColor(ContextCompat.getColor(context, R.color.text_color));

                }
            }
        }

        holder.user_name.setText(author.getUser_name());
        holder.user_status.setText(author.getStatus());

        // The sentinel "no image" loads the bundled default picture. A real URL loads with that
        // same picture as placeholder, centre-cropped into the circle view.
        if (author.getProfile_pic() != null) {
            if (!author.getProfile_pic().equals("no image")) {
                Glide.with(context).load(author.getProfile_pic()).placeholder(R.drawable.profile_image).centerCrop()
                        .into(holder.user_profile_pic);
            } else {
                Glide.with(context).load(R.drawable.profile_image).placeholder(R.drawable.profile_image).centerCrop()
                        .into(holder.user_profile_pic);
            }
        }

        // Called while the holder field still refers to this row, which fillLikesForUser relies
        // on.
        fillLikesForUser(post);

        // The image opens the full post screen with the list position. This listener replaces any
        // cleared one from the local-image branch.
        holder.full_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openfullPostActivity(v, post, position);
            }
        });

        holder.user_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfileActivity(v, post.getAuthor());
            }
        });

        return row;
    }

    /**
     * First shows the like state and count cached on the post object, so the row has values before
     * Firebase answers. Then it attaches a live listener on the post's like node that refreshes
     * both.
     */
    private void fillLikesForUser(final KattaPost post) {
        final Holder rowHolder = holder;

        if (post.hasUserLikedPost()) {
            holder.post_like.setImageResource(R.drawable.heart_full);
        } else
            holder.post_like.setImageResource(R.drawable.heart_empty);

        holder.post_num_likes.setText(post.getLikeCountForPosts());

        likesRef = KattaFirebaseLinks.getLikeRef().child(post.getPostId());// Likes
        rowHolder.likesRef = likesRef;
        // Stored on this row's holder so removeListeners can detach it when the row is rebound or
        // the screen is destroyed.
        rowHolder.likesListener = likesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Long likesCount = dataSnapshot.getChildrenCount();

                    // The like node maps user id to like time. Its string form is searched for the
                    // current user's id to decide whether this reader liked the post; a null value
                    // means no likes at all.
                    if (dataSnapshot.getValue() != null) {
                        if (dataSnapshot.getValue().toString().contains(currentUser.getUser_id())) {
                            post.setUserLikedPostStatus(true);
                            Log.d(TAG, "DataSnapshot Exists....... ..." + dataSnapshot.toString());
                        } else {
                            post.setUserLikedPostStatus(false);
                            Log.d(TAG, "DataSnapshot....... ..." + dataSnapshot.toString());
                        }
                        // The count is kept as a string on the post because the like-notification
                        // milestone check in userClickedLikedButton reads it from there.
                        post.setLikeCountForPosts(Long.toString(likesCount));

                        rowHolder.post_num_likes.setText(post.getLikeCountForPosts());
                    } else {

                        post.setLikeCountForPosts("0");
                    }
                } catch (IndexOutOfBoundsException e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Toggles the like based on the state cached on the post, not on what the heart icon shows.
     * The position comes from the tag that setTagClickListeners put on the button.
     */
    private void userClickedLikedButton(View v, final KattaPost post) {
        v.startAnimation(animation);
        final int position = (int) v.getTag();

        LinearLayout parent = (LinearLayout) v.getParent();
        ImageView image_view = (ImageView) parent.getChildAt(0);
        TextView post_num_likes = (TextView) parent.getChildAt(1);

        Log.d(TAG, "What is the likes get postiion... " + position + " " + post.hasUserLikedPost() + " " + post.getPostId());

        // Unliking removes the entry at likes/postId/currentUserId. The cached state changes only
        // after the server confirms, and a failure shows a toast with the position.
        if (post.hasUserLikedPost()) {
            //user un-likes the post
            DatabaseReference dbRef = KattaFirebaseLinks.getLikeRef().child(post.getPostId()).child(currentUser.getUser_id());
            dbRef.removeValue(new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        post.setUserLikedPostStatus(false);
                        // Rebinding every row redraws the heart from the new cached state. The
                        // count itself arrives through the like listener.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Failed to update like" + position, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // Liking writes currentUserId mapped to the current time in millis with
            // updateChildren. This merges into the post's like node and leaves other users'
            // entries untouched.
            DatabaseReference likedPostRef = KattaFirebaseLinks.getLikeRef().child(post.getPostId());
            Map<String, Object> likedPostMap = new HashMap<String, Object>();
            key = likedPostRef.push().getKey();
            Long timestamp = System.currentTimeMillis();

            likedPostMap.put(currentUser.getUser_id(), timestamp);

            likedPostRef.updateChildren(likedPostMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        post.setUserLikedPostStatus(true);
                        // The notification check reads the count string cached on the post. It
                        // fires only for exactly "1", "10", "50", "100" or an empty string, and
                        // only when the liker is not the post's author.
                        String like_cnt = post.getLikeCountForPosts();
                        System.out.println("Like Notification count " + like_cnt);
                        if (like_cnt.equalsIgnoreCase("1") || like_cnt.equalsIgnoreCase("10") || like_cnt.equalsIgnoreCase("50") ||
                                like_cnt.equalsIgnoreCase("100") || like_cnt.equalsIgnoreCase("")) {
                            if (!post.getAuthor().getUser_id().equalsIgnoreCase(currentUser.getUser_id())) {
                                likeNotification(post.getPostId());
                                System.out.println("Like Notification if statement");
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Failed to update like" + position + "", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        // Every tagged widget carries its row position, which selects the post. The clicked view's
        // id then picks the action.
        int pos = (Integer) v.getTag();
        final KattaPost post = postList.get(pos);
        switch (v.getId()) {
            case R.id.post_like:

                if (networkConnection.isNetworkAvailable()) {
                    userClickedLikedButton(v, post);

                } else {
                    Toast.makeText(context, context.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.post_comment:
                addCommentToPost(v, post);
                break;
            case R.id.post_share:
                if (networkConnection.isNetworkAvailable()) {
                    // The next share count is the number shown in the row's share_cnt text plus
                    // one. For example, a shown "2" gives "3", which is a milestone. The shown
                    // text must be a plain integer or parseInt throws.
                    String share_cnt = Integer.toString(Integer.parseInt(((TextView) ((View) v.getParent()).findViewById(R.id.share_cnt)).getText().toString()) + 1);
                    System.out.println("Share Notification count " + share_cnt);
                    if (share_cnt.equalsIgnoreCase("1") || share_cnt.equalsIgnoreCase("2") || share_cnt.equalsIgnoreCase("3") || share_cnt.equalsIgnoreCase("10")
                            || share_cnt.equalsIgnoreCase("50") || share_cnt.equalsIgnoreCase("100")) {
                        // The share notification goes out before sharePost runs, and only when the
                        // sharer is not the post's author.
                        if (!post.getAuthor().getUser_id().equalsIgnoreCase(currentUser.getUser_id())) {
                            shareNotification(post.getPostId());
                            System.out.println("Share Notification if statement");
                        }
                    }
                    sharePost((ImageView) v, post);

                } else {
                    Toast.makeText(context, context.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.user_name:
                openUserProfileActivity(v, post.getAuthor());
                break;
            case R.id.post_text:
                openfullPostActivity(v, post, pos);
                break;
            case R.id.play_download_btn:
                // Rebuilt from the clicked post because the field may still hold the path of
                // whichever row was bound last.
                file_mp4 = new File(root, post.getImage_name() + ".mp4");
                if (!file_mp4.exists()) {
                    // Without a local mp4 the video is downloaded. Otherwise a video dialog opens,
                    // receiving the image name under the "uri" argument.
                    downloadVideoFromFirebase(post.getImage_name());
                } else {

                    System.out.println("Play video");
                    manager = context.getSupportFragmentManager();
                    dialog = new KattaVideoDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("uri", post.getImage_name());
                    dialog.setArguments(bundle);
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
                    dialog.show(manager, "dialog");
                }
                break;
            case R.id.delete:
                deletePostFromFirebase(post.getPostId());
                break;

            case R.id.post_bookmark:

                // Toggles the bookmark in the local database: add when absent, delete when
                // present. The later notifyDataSetChanged rebinds rows, and getView then sets the
                // star from the database.
                if (kattaDatabaseAccess.getBookMarkedPost(post.getPostId()) == null) {
                    kattaDatabaseAccess.addPostBookmark(post);
                    v.setBackgroundResource(R.drawable.btn_star_big_off);
                    Toast.makeText(context, "बुकमार्क मध्ये जोडले  ", Toast.LENGTH_SHORT).show();
                } else {

                    kattaDatabaseAccess.deleteBookmarkPost(post.getPostId());
                    v.setBackgroundResource(R.drawable.btn_star_big_on);
                    Toast.makeText(context, "बुकमार्क मधून काढले  ", Toast.LENGTH_SHORT).show();

                }
                notifyDataSetChanged();
                break;
            case R.id.follow_user:
                // A post without an author object ignores the tap.
                if (post.getAuthor() != null) {
                    followUserTextClicked(v, post.getAuthor().getUser_id());
                }

                break;
        }


    }

    /**
     * Follow state is read from preferences under the other user's id. The button to restyle is
     * taken as child index 2 of the clicked view's parent, so the row layout must keep it at that
     * index.
     */
    private void followUserTextClicked(View v, final String othersUserID) {

        LinearLayout parent = (LinearLayout) v.getParent();
        final int pos = (int) v.getTag();
        final TextView textViewFollow = (TextView) parent.getChildAt(2);

        if (sharedPreferenceManager.getBoolean(othersUserID)) {
            //following the user, unfollow
            DatabaseReference userPeopleRef = KattaFirebaseLinks.getPeopleRef().child(currentUser.getUser_id()).child("following/" + othersUserID);
            userPeopleRef.removeValue(new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        sharedPreferenceManager.setBoolean(othersUserID, false);
                        textViewFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow, 0, 0, 0);
                        textViewFollow.setText(context.getString(R.string.follow));
                        textViewFollow.setBackgroundResource(R.drawable.btn_bg_border);
                        textViewFollow.setTextColor(ContextCompat.getColor(context, R.color.text_color));

                    } else {
                        Toast.makeText(context, "Failed to update like" + pos, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            //not following the user, start to follow the user

            DatabaseReference userPeopleRef = KattaFirebaseLinks.getPeopleRef().child(currentUser.getUser_id()).
                    child("following/" + othersUserID);

            // Following stores true at the same path. On success the preference is set, the button
            // restyled and a follow notification requested. On error only a toast is shown.
            userPeopleRef.setValue(true, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Toast.makeText(context, "Failed to update like" + pos, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sharedPreferenceManager.setBoolean(othersUserID, true);
                    textViewFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.following, 0, 0, 0);
                    textViewFollow.setText(context.getString(R.string.following));
                    textViewFollow.setBackgroundResource(R.drawable.btn_bg_rounded_selected);
                    textViewFollow.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    followNotification(othersUserID, currentUser.getUser_id());
                }
            });

        }
    }

    /**
     * Asks for confirmation first. Yes removes the post node, its like, comment and share-count
     * nodes and the entry under the owner's posts. These removals are started without waiting for
     * them to finish, and the success toast is shown at once.
     */
    public void deletePostFromFirebase(final String postId) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.delete_post))
                .setMessage(context.getResources().getString(R.string.delete_post_text))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        KattaFirebaseLinks.getPostRef().child(postId).removeValue();
                        KattaFirebaseLinks.getLikeRef().child(postId).removeValue();
                        KattaFirebaseLinks.getCommentRef().child(postId).removeValue();
                        KattaFirebaseLinks.getShareCountRef().child(postId).removeValue();
                        KattaFirebaseLinks.getPeopleRef().child(currentUser.getUser_id())
                                .child("posts").child(postId).removeValue();
                        Toast.makeText(context, context.getResources().getString(R.string.post_deleted_successfully), Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(R.mipmap.appicon)
                .show();

    }

    /**
     * Chooses how to share. A post whose image name is the fixed "abc.png" shares its text. A post
     * with a video link shares the downloaded mp4. Any other post shares its image file from root.
     * Each is sent to one fixed target app with the app link.
     */
    public void sharePost(ImageView view, final KattaPost post) {
        view.startAnimation(animation);


        if (post.getImage_name().equals("abc.png")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Because the intent names one package, startActivity throws when that app is missing.
            // The catch then shows the not-installed toast and skips the count update.
            shareIntent.setPackage("com.whatsapp");
            // Appended text: blank lines, the app name and a store link made from this app's
            // package name with a referrer parameter.
            String downloadedAppLink = "\n\n" + context.getResources().getString(R.string.app_name) + " \n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3D" + "post_share";
            String shareText = post.getText() + downloadedAppLink;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            try {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);

                // The share is counted 3 seconds after the other app is launched, by pushing a
                // unique key set to true under the post's share node. Each share adds one child
                // for the share listener.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        DatabaseReference sharedPostRef = KattaFirebaseLinks.getShareCountRef().child(post.getPostId());
                        Map<String, Object> sharedPostMap = new HashMap<String, Object>();
                        key = sharedPostRef.push().getKey();

                        sharedPostMap.put(key, true);
                        sharedPostRef.updateChildren(sharedPostMap, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            }
                        });
                    }
                }, 3000);
            } catch (Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
            }

        } else if (!post.getVideo_link().equals("null")) {

            File file = new File(root, post.getImage_name() + ".mp4");
            // The mp4 must exist and its canonical path must lie under root, so a name such as
            // "../x" is refused. The video branch records no share count.
            if (file.exists() && isInsideRoot(file)) {
                System.out.println("Video File Exists");
                createIntent("video", root + "/" + post.getImage_name() + ".mp4");
            } else
                System.out.println("Video File Does Not Exists");
        } else {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setType("image/jpeg");
            String downloadedAppLink = "\n\n" + context.getResources().getString(R.string.app_name) + " \n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3D" + "post_share";
            shareIntent.putExtra(Intent.EXTRA_TEXT, downloadedAppLink);
            try {
                // The image is streamed from root/image_name as a file Uri, with the app link as
                // the text.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(root, post.getImage_name())));
                context.startActivity(shareIntent);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        DatabaseReference sharedPostRef = KattaFirebaseLinks.getShareCountRef().child(post.getPostId());
                        Map<String, Object> sharedPostMap = new HashMap<String, Object>();
                        key = sharedPostRef.push().getKey();

                        sharedPostMap.put(key, true);
                        sharedPostRef.updateChildren(sharedPostMap, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            }
                        });
                    }
                }, 3000);
            } catch (Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
            }

            holder.full_img.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Builds the send intent for a local file with the app link as text. The type argument is used
     * as the intent's MIME type, and a failed launch shows the not-installed toast.
     */
    private void createIntent(String type, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.setPackage("com.whatsapp");
        Uri uri = Uri.fromFile(new File(path));
        String downloadedAppLink = "\n\n" + context.getResources().getString(R.string.app_name) + " \n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3D" + "post_share";
        shareIntent.putExtra(Intent.EXTRA_TEXT, downloadedAppLink);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(shareIntent);
        } catch (Exception ex) {
            Toast.makeText(context, context.getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the comments screen with the post id and the author's id as extras.
     */
    private void addCommentToPost(View v, final KattaPost post) {
        v.startAnimation(animation);
        Intent intent = new Intent(context, KattaCommentsActivity.class);
        intent.putExtra("post_key", post.getPostId());
        intent.putExtra("author_id", post.getAuthor().getUser_id());
        context.startActivity(intent);
    }

    /**
     * The author is passed to the profile screen as JSON under "author".
     */
    private void openUserProfileActivity(View v, KattaUserDetails author) {
        Intent intent = new Intent(context, KattaUserProfileActivity.class);
        String user_details = new Gson().toJson(author);
        intent.putExtra("author", user_details);
        context.startActivity(intent);
    }

    /**
     * Passes the author and the whole post as JSON strings, plus the list position.
     */
    private void openfullPostActivity(View v, KattaPost post, int pos) {
        Intent intent = new Intent(context, KattaFullPostActivity.class);
        Gson gson = new Gson();
        String user_details = gson.toJson(post.getAuthor());
        String post_details = gson.toJson(post);
        intent.putExtra("author", user_details);
        intent.putExtra("post", post_details);
        intent.putExtra("position", pos);
        context.startActivity(intent);
    }

    private void openCategoryWiseListActivity(KattaPost post) {
        Intent intent = new Intent(context, KattaCategoryWiseListActivity.class);
        intent.putExtra("subcat", post.getMain_cat());
        context.startActivity(intent);
    }

    /**
     * Only these widgets route through this adapter's onClick. The full image and profile picture
     * get their own listeners in getView.
     */
    private void setTagClickListeners(int pos) {
        holder.post_like.setTag(pos);
        holder.post_like.setOnClickListener(this);
        holder.post_comment.setTag(pos);
        holder.post_comment.setOnClickListener(this);
        holder.post_share.setTag(pos);
        holder.post_share.setOnClickListener(this);
        holder.user_name.setTag(pos);
        holder.user_name.setOnClickListener(this);
        holder.play_download_btn.setTag(pos);
        holder.play_download_btn.setOnClickListener(this);
        holder.delete.setTag(pos);
        holder.delete.setOnClickListener(this);
        holder.follow_user.setTag(pos);
        holder.follow_user.setOnClickListener(this);
        holder.post_text.setTag(pos);
        holder.post_text.setOnClickListener(this);
        holder.post_bookmark.setTag(pos);
        holder.post_bookmark.setOnClickListener(this);
    }

    /******* Send Notification ********************/
    private void likeNotification(String postKey) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("post_id", postKey);
        params.put("user_id", currentUser.getUser_id());
        params.put("user_name", currentUser.getUser_name());
        params.put("notification_title", context.getString(R.string.app_name));

        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/".concat("postlike"), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                System.out.println("Like Notification " + response);

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response Error: ", error.toString());
            }
        });


        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonRequest, tag_json_obj_like);
    }

    /**
     * Same request as likeNotification but sent to the "postshare" action, naming the post and the
     * sharer.
     */
    private void shareNotification(String postKey) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("post_id", postKey);
        params.put("user_id", currentUser.getUser_id());
        params.put("user_name", currentUser.getUser_name());
        params.put("notification_title", context.getString(R.string.app_name));


        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/".concat("postshare"), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                System.out.println("Share Notification" + response.toString());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response Error: ", error.toString());
            }
        });


        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonRequest, tag_json_obj_share);
    }

    /**
     * Splits on CRLF, CR or LF. For example "a\r\nb\nc" gives 3. Because split drops trailing
     * empty strings, "a\n" counts 1, and an empty string counts 1 as well.
     */
    private static int countLines(String str) {
        String[] lines = str.split("\r\n|\r|\n");
        return lines.length;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
     * a sibling folder whose name merely starts with the root name from matching. The root itself,
     * and any IOException, give false.
     */
    private boolean isInsideRoot(File file) {
        try {
            String base = new File(root).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then fetches the object's metadata, which confirms
     * the video exists, before downloading it to root/image_name.mp4. A failed metadata call only
     * dismisses the dialog.
     */
    void downloadVideoFromFirebase(String image_name) {

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(R.string.please_wait);
        mProgressDialog.setMessage(context.getString(R.string.downloading_video));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        System.out.println("File downloadVideoFromFirebase method");
        final String filename = image_name;
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // The limit is set on the shared FirebaseStorage instance, so it also applies to other
        // downloads made through it.
        storage.setMaxDownloadRetryTimeMillis(2000);
        final StorageReference videoRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com")
                .child("forts_of_maharashtra" + "/" + filename);
        videoRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(final StorageMetadata storageMetadata) {

                Log.d(TAG, "getMetadata()...." + storageMetadata.getSizeBytes());

                File rootPath = new File(root);
                // mkdirs may fail; if root is still not a directory, the download is dropped and
                // the dialog dismissed.
                rootPath.mkdirs();
                File localFile = null;
                if (rootPath.isDirectory()) {
                    localFile = new File(rootPath, filename + ".mp4");
                    if (!isInsideRoot(localFile)) {
                        mProgressDialog.dismiss();
                        return;
                    }
                    // An existing file at the target is deleted before the new download is written
                    // there.
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                } else {
                    mProgressDialog.dismiss();
                    return;
                }

                videoRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // After success or failure the dialog is dismissed and the rows rebound.
                        // getView then picks each row's play or download icon by checking whether
                        // its mp4 exists.
                        holder.play_download_btn.setImageResource(R.drawable.play);
                        mProgressDialog.dismiss();
                        notifyDataSetChanged();
                    }

                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "addOnFailureListener...." + e.getMessage());
                        mProgressDialog.dismiss();
                        notifyDataSetChanged();
                    }

                });

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                mProgressDialog.dismiss();
            }
        });


    }

    /**
     * user_id carries the followed user and follower_id the current user, along with the
     * follower's name, sent to the "follower" action.
     */
    private void followNotification(String authorId, String currentUserId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", authorId);
        params.put("user_name", currentUser.getUser_name());
        params.put("follower_id", currentUserId);

        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/".concat("follower"), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jobj) {

                System.out.println();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Response Error: ", error.toString());
            }
        });
        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonRequest, tag_json_obj_follow);
    }

    /**
     * Caches a row's views plus the database refs and listeners attached for the post it currently
     * shows, so they can be detached on rebind or destroy.
     */
    static class Holder {

        public TextView follow_user;
        ImageView post_like;
        ImageView post_comment;
        ImageView post_share;
        ImageView play_download_btn;
        ImageView delete;
        ImageView post_bookmark;
        ImageView full_img;
        ImageView placeholder_img;
        CircleImageView user_profile_pic;
        TextView user_name;
        TextView user_status;
        TextView post_num_likes;
        TextView post_timestamp;
        TextView image_caption;
        TextView post_num_comments;
        TextView post_text;
        TextView read_more;
        RelativeLayout texture_text;
        TextView share_cnt;
        /**
         * Each listener is paired with the ref it was added to. removeListeners detaches it from
         * that same ref.
         */
        DatabaseReference commentsRef, shareCntRef, likesRef;
        ValueEventListener commentsListener, shareCntListener, likesListener;

        /** Stops the count listeners of the post the row was bound to. */
        void removeListeners() {
            // The null checks cover listeners never attached. After removal the fields keep the
            // old objects until the next bind replaces them.
            if (commentsListener != null) commentsRef.removeEventListener(commentsListener);
            if (shareCntListener != null) shareCntRef.removeEventListener(shareCntListener);
            if (likesListener != null) likesRef.removeEventListener(likesListener);
        }
    }
}
