/*
 * Binds a Firebase-backed feed of posts into a RecyclerView with three row kinds: post rows, an
 * optional profile header and a loading footer. Each post model gets default values patched in and
 * is cached by post id before binding. Live listeners on the like, comment and share nodes keep
 * each row's counts current; they are recorded per row and removed when the row is rebound and in
 * cleanup. Taps on most row controls come back through one onClick, which reads the item position
 * from the view's tag and dispatches on the view id. Likes, follows, shares and deletes write to
 * Firebase, and the first three can also queue a notification request. Videos are downloaded to a
 * folder on external storage and played or shared from there.
 */
package com.solvavel.forts_of_maharashtra.adapter;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solvavel.forts_of_maharashtra.Base;
import com.solvavel.forts_of_maharashtra.KattaCategoryWiseListActivity;
import com.solvavel.forts_of_maharashtra.KattaCommentsActivity;
import com.solvavel.forts_of_maharashtra.KattaEditProfileActivity;
import com.solvavel.forts_of_maharashtra.KattaFollowFollowingActivity;
import com.solvavel.forts_of_maharashtra.KattaFullPostActivity;
import com.solvavel.forts_of_maharashtra.KattaUserProfileActivity;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.dialogs.KattaProfilePictureDialog;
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
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class KattaPostRecyclerAdapter extends FirebaseRecyclerAdapter<KattaPost, RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = KattaPostRecyclerAdapter.class.getSimpleName();
    /**
     * Tags under which each kind of notification request is queued with Base's request queue: one
     * each for like, share and follow.
     */
    private static String tag_json_obj_like = "tag_json_obj_like",tag_json_obj_share = "tag_json_obj_share",tag_json_obj_follow = "tag_json_obj_follow";
    /**
     * Folder on external storage where saved images and videos are looked up and written. Every
     * local path in this adapter is this folder plus the post's image name, with ".mp4" added for
     * videos.
     */
    String root = Environment.getExternalStorageDirectory().toString()+"/Forts Of Maharashtra";
    /**
     * Static, so constructing a second adapter replaces the RecyclerView stored by the first one.
     */
    private static RecyclerView mRecyclerView;
    /**
     * Row most recently bound by populateViewHolder. sharePost and downloadVideoFromFirebase take
     * no holder of their own and reach a row's views through this field.
     */
    private PostViewHolder viewHolder;
    /**
     * Scratch reference that the follow methods and the header count and list methods each
     * overwrite before use, so its value only matters inside the call that set it.
     */
    private DatabaseReference databaseReference;
    /**
     * likesRef, commentsRef and shareCntRef hold the references for whichever row was bound last;
     * each row's own listener map keeps the reference paired with its listener for removal.
     */
    private DatabaseReference likesRef;
    private DatabaseReference commentsRef;
    private DatabaseReference shareCntRef;
    /**
     * Push key generated by the most recent like or share write.
     */
    private String key;
    private NetworkConnection networkConnection;
    private AppCompatActivity context;
    private Animation animation;
    /**
     * Created on the thread that builds the adapter; the share branches use it to delay the
     * share-count write by three seconds.
     */
    private Handler handler = new Handler();
    private SharedPreferenceManager sharedPreferenceManager;
    private KattaDatabaseAccess kattaDatabaseAccess;
    /**
     * Signed-in user decoded from preferences in the constructor. Many methods compare author ids
     * with its id, so binding and click handling expect it to be non-null.
     */
    private KattaAuthor currentUser;
    /**
     * Ids collected by the header's child listeners. The header's count views pass these lists to
     * the follow list screen, and removeFollowListeners empties them.
     */
    ArrayList<String> followers = new ArrayList<>(), following = new ArrayList<>();
    // The header's follower and following listeners, and the rows bound so far, whose count
    // listeners cleanup removes.
    private final HashMap<ChildEventListener, DatabaseReference> followListeners = new HashMap<>();
    /**
     * A HashSet, so a recycled holder that is bound many times is held once; holders are only ever
     * added, never removed.
     */
    private final HashSet<PostViewHolder> postViewHolders = new HashSet<>();
    /**
     * Profile shown in the header row, decoded from JSON by setHeader.
     */
    private KattaAuthor kattaAuthorForHeader;
    /**
     * Paging callback. It receives the key of the post at position zero when that row is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(String lastKey);
    }
    /**
     * When non-null, this enables both the footer row type for null items and the paging call in
     * populateViewHolder.
     */
    OnLoadMoreListener loadMoreListener;
    private boolean showHeaderInList;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Post models keyed by post id; the first model stored wins. onBindViewHolder adds a model
     * only when its id is absent, so the like state and like count that fillLikesForUser and
     * userClickedLikedButton set on the stored object survive later rebinds, even if getItem
     * returns a new object each time.
     */
    HashMap<String, KattaPost> postHashMap = new HashMap<>();
    /**
     * Builds the adapter over the given query. The model, layout and holder classes go to the base
     * adapter, but onCreateViewHolder inflates its own layouts. The current user, animation,
     * network helper and bookmark store are set up here; withAdultCategory is passed to
     * loadAdultCategoryAsWell, and the database root reference is set last.
     */
    public KattaPostRecyclerAdapter(AppCompatActivity activity, Class modelClass, int modelLayout,
                                    Class viewHolderClass, Query ref,
                                    RecyclerView recyclerView, boolean withAdultCategory) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.context = activity;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
        // Gson returns null when nothing is stored under "user_data", and later id comparisons
        // then throw.
        currentUser = new Gson().fromJson(sharedPreferenceManager.getString("user_data"), KattaAuthor.class);
        mRecyclerView = recyclerView;
        // One animation instance shared by every click that animates a view.
        animation = AnimationUtils.loadAnimation(activity, R.anim.back_to_front_animation);
        networkConnection = new NetworkConnection(activity);
        kattaDatabaseAccess = KattaDatabaseAccess.getInstance(activity);
        loadAdultCategoryAsWell(withAdultCategory);
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Inflates one of three layouts according to getItemViewType; any other view type gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View hView = LayoutInflater.from(parent.getContext()).inflate(R.layout.katta_list_header, parent, false);
            return new KattaPostRecyclerAdapter.HeaderViewHolder(hView);
        }else if(viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.katta_row_load, parent, false);
            return new KattaPostRecyclerAdapter.FooterViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.katta_home_fragment_item, parent, false);
            return new KattaPostRecyclerAdapter.PostViewHolder(v);
        }
        return null;
    }


    /**
     * Replaces the base binding so that each post model is given defaults and cached before
     * populateViewHolder runs; footer and header rows are bound here directly. Any exception while
     * binding is printed and swallowed, which leaves the row only partly filled.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try{
            if (holder instanceof KattaPostRecyclerAdapter.PostViewHolder) {
                final KattaPost model = getItem(position);
                // The model carries no id of its own, so the snapshot key from getRef becomes the
                // post id that every later lookup uses.
                model.setPostId(getRef(position).getKey());
                // Later code compares the video link with "null" and the caption with "no text"
                // using equals, so these marker strings fill in for missing values and keep those
                // calls from meeting null.
                if(model.getVideo_link() == null)
                    model.setVideo_link("null");
                if(model.getImage_caption() == null)
                    model.setImage_caption("no text");
                // For a model that is not cached yet, the like count starts at "0" until
                // fillLikesForUser's listener reports the real count.
                model.setLikeCountForPosts("0");
                if(model.getAuthor() == null ){
                    // Placeholder author so that code reading author fields, such as the follow
                    // button and comment screen, does not meet null.
                    model.setAuthor(new KattaUserDetails("#","","","@"));
                }

                // Only the first model for each post id is kept, while the model built for this
                // bind is still the one handed to populateViewHolder for its text and media.
                if(!postHashMap.containsKey(model.getPostId())){
                    postHashMap.put(model.getPostId(),model);
                    Log.d(TAG, "Added to hashmap"+ model.getPostId());
                }

                // Logs the cached model, which can differ from the one being bound.
                Log.d(TAG, postHashMap.get(model.getPostId()).toString());
                populateViewHolder(holder, model, position);

            } else if (holder instanceof KattaPostRecyclerAdapter.FooterViewHolder) {
                KattaPostRecyclerAdapter.FooterViewHolder hFooterView = (KattaPostRecyclerAdapter.FooterViewHolder) holder;
                hFooterView.progressBar.setIndeterminate(true);
            }else if(holder instanceof KattaPostRecyclerAdapter.HeaderViewHolder){

                KattaPostRecyclerAdapter.HeaderViewHolder headerViewHolder = (KattaPostRecyclerAdapter.HeaderViewHolder) holder;

                setProfilePictureNameStatus(headerViewHolder,kattaAuthorForHeader);
                // Old follower and following listeners are removed before new ones are added, so
                // rebinding the header neither stacks listeners nor duplicates ids in the
                // followers and following lists.
                removeFollowListeners();
                getUserFollowers(kattaAuthorForHeader);
                getUserFollowing(kattaAuthorForHeader);
                // The three header counts are each read once per bind and are not kept live.
                setFollowerCount(headerViewHolder,kattaAuthorForHeader);
                setFollowingCount(headerViewHolder,kattaAuthorForHeader);
                setPostCount(headerViewHolder,kattaAuthorForHeader);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When a header is set it takes the last position, not the first. For example, with 10 items
     * and a header, position 9 is the header and 0 to 8 are posts. A null item becomes the footer
     * only while a load-more listener is set; otherwise it is treated as a post row.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == getItemCount()-1 && isHeaderSet()) {
            return TYPE_HEADER;
        }
        else if(getItem(position) == null && loadMoreListener != null)
                return TYPE_FOOTER;
        return TYPE_ITEM;

    }

    /**
     * Turns the header row on and decodes its profile from JSON before calling addHeaderToList, so
     * the profile is in place by the time the header binds.
     */
    public void setHeader(boolean showHeaderInList, String objectString) {
        this.showHeaderInList = showHeaderInList;
        this.kattaAuthorForHeader = new Gson().fromJson(objectString,KattaAuthor.class);
        addHeaderToList();
    }
    public boolean isHeaderSet(){
        return showHeaderInList;
    }

    /**
     * Fills one post row. It detaches the row's old count listeners, sets author, buttons, text or
     * media, timestamp and live counts in a fixed order, wires click handling, and may then
     * trigger paging. setReadMoreTextView runs before setPost, and setPost is the step that gives
     * postTextView its text.
     */
    @Override
    protected void populateViewHolder(final RecyclerView.ViewHolder holder, final KattaPost model, final int position) {
        Log.d(TAG, "KEY .. " + position + " "+getRef(position).getKey());

        model.setPostId(getRef(position).getKey());
        viewHolder = (PostViewHolder) holder;
        // This must run before any new listener is added; otherwise a recycled row would keep
        // receiving updates for the post it showed before, and its counts would switch between two
        // posts.
        removeCountListeners(viewHolder);
        // Recorded so that cleanup can reach this row's listeners later.
        postViewHolders.add(viewHolder);
        if(model.getVideo_link() == null)
            model.setVideo_link("null");
        if(model.getImage_caption() == null)
            model.setImage_caption("no text");

        setUserDetails(viewHolder, model, position);
        setDeleteOrFollowButton(viewHolder, model, position);
        setReadMoreTextView(viewHolder, model, position);
        setVideoButtons(viewHolder, model, position);
        setImageCaptionTextView(viewHolder, model, position);
        setPost(viewHolder, model, position);
        setPostTimestamp(viewHolder, model, position);
        setCommentsCount(viewHolder, position);
        setShareCount(viewHolder, model, position);
        // Reads the cached model from postHashMap, which onBindViewHolder fills for this id
        // beforehand; without that step there is no model to read.
        fillLikesForUser(viewHolder,  model.getPostId());
        checkIfPostBookMarked(viewHolder, model.getPostId());
        setTagClickListeners(viewHolder,position);

        // Set after setPost, so it replaces the null listener that setPost installs for locally
        // saved images. A video link other than "null" starts the play or download flow; any other
        // post opens the full post screen.
        viewHolder.postImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "viewHolder.postImageView.setOnClickListener");

                if(model.getVideo_link() != null){
                    if(model.getVideo_link().equalsIgnoreCase("null")){
                        openfullPostActivity(model, position);
                    }else{
                        playVideoDownLoadButtonClicked(model);
                    }
                }else{
                    openfullPostActivity(model, position);
                }
            }
        });

        viewHolder.userProfilePictureCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfileActivity(model.getAuthor());
            }
        });

        // Only the row at position zero can trigger paging, and only when checkIfLoaderIsVisible
        // reports false; that row's key is passed to the listener as the paging cursor.
        if(position == 0 && !checkIfLoaderIsVisible()){
            // True whenever a load-more listener is set.
            boolean isLoaderVisible = loadMoreListener != null;
            Log.d(TAG, "POSITION.. " + position+" "+getItemCount()+" is "+isLoaderVisible);
            if (isLoaderVisible) {
                loadMoreListener.onLoadMore(getRef(position).getKey());
                Log.d(TAG, "previousChildKey onChildAdded isLoaderVisible aa loadMoreCalled");
            }
        }
    }

    /**
     * Looks the post up in the local bookmark store on every bind, so the star shows local
     * bookmark state only.
     */
    private void checkIfPostBookMarked(PostViewHolder viewHolder, String postId){
        if(kattaDatabaseAccess.getBookMarkedPost(postId) != null){
            viewHolder.postBookmarkCheckBox.setBackgroundResource(R.drawable.katta_btn_star_big_on);
        }else{
            viewHolder.postBookmarkCheckBox.setBackgroundResource(R.drawable.katta_btn_star_big_off);
        }
    }
    /**
     * Each clickable view carries its adapter position as its tag, which onClick casts back to
     * int. The tags are refreshed on every bind because a recycled row moves to a new position.
     */
    private void setTagClickListeners(PostViewHolder viewHolder, int position) {
        viewHolder.postLikeImageView.setTag(position);
        viewHolder.postLikeImageView.setOnClickListener(this);
        viewHolder.postShareImageView.setTag(position);
        viewHolder.postShareImageView.setOnClickListener(this);
        viewHolder.postCommentImageView.setTag(position);
        viewHolder.postCommentImageView.setOnClickListener(this);
        viewHolder.postTextView.setTag(position);
        viewHolder.postTextView.setOnClickListener(this);
        viewHolder.userNameTextView.setTag(position);
        viewHolder.userNameTextView.setOnClickListener(this);
        viewHolder.userStatusTextView.setTag(position);
        viewHolder.userStatusTextView.setOnClickListener(this);
        viewHolder.followUserTextView.setTag(position);
        viewHolder.followUserTextView.setOnClickListener(this);
        viewHolder.postBookmarkCheckBox.setTag(position);
        viewHolder.postBookmarkCheckBox.setOnClickListener(this);
        viewHolder.postDeleteImageView.setTag(position);
        viewHolder.postDeleteImageView.setOnClickListener(this);
        viewHolder.postVideoPlayImageView.setTag(position);
        viewHolder.postVideoPlayImageView.setOnClickListener(this);
    }

    /**
     * Keeps the share count live. Each child under the post's share node is one share, so the
     * count is the number of pushed keys: three keys show "3". The listener and its reference go
     * into the row's map so that removeCountListeners can detach them.
     */
    public void setShareCount(final PostViewHolder viewHolder, KattaPost model, int position) {
        shareCntRef = KattaFirebaseLinks.getShareCountRef().child(getRef(position).getKey());
        viewHolder.listeners.put(shareCntRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long sharecnt = dataSnapshot.getChildrenCount();
                viewHolder.postShareTextView.setText(Long.toString(sharecnt));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), shareCntRef);
    }

    /**
     * Counts the direct children of the post's comment node and shows that number live; the
     * listener is recorded in the row's map like the share listener.
     */
    public void setCommentsCount(final PostViewHolder viewHolder, final int position) {
        commentsRef = KattaFirebaseLinks.getCommentRef().child(getRef(position).getKey());
        viewHolder.listeners.put(commentsRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long commentCount = dataSnapshot.getChildrenCount();
                viewHolder.postCommentsTextView.setText(Long.toString(commentCount));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), commentsRef);
    }

    /**
     * On the user's own posts the delete control is shown and follow is hidden with INVISIBLE,
     * which keeps its space; on other posts delete is removed with GONE. Follow state comes from a
     * preference flag keyed by the author's id, which the follow methods set only after their
     * Firebase writes complete.
     */
    private void setDeleteOrFollowButton(PostViewHolder viewHolder, KattaPost model, int position) {
        final KattaUserDetails author = model.getAuthor();
        if (author != null) {
            // Needs both the current user and the author to have non-null ids.
            if (author.getUser_id().equals(currentUser.getUser_id())) {
                viewHolder.postDeleteImageView.setVisibility(View.VISIBLE);
                viewHolder.followUserTextView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.postDeleteImageView.setVisibility(View.GONE);
                viewHolder.followUserTextView.setVisibility(View.VISIBLE);
                if (sharedPreferenceManager.getBoolean(author.getUser_id())) {
                    viewHolder.followUserTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.following, 0, 0, 0);
                    viewHolder.followUserTextView.setText(context.getString(R.string.following));
                    viewHolder.followUserTextView.setBackgroundResource(R.drawable.btn_bg_rounded_selected);
                    viewHolder.followUserTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color));

                } else {
                    viewHolder.followUserTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow, 0, 0, 0);
                    viewHolder.followUserTextView.setText(context.getString(R.string.follow));
                    viewHolder.followUserTextView.setBackgroundResource(R.drawable.btn_bg_border);
                    viewHolder.followUserTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                }
            }
        }
    }

    /**
     * Loads the author's picture with Glide, or the bundled profile drawable when the field holds
     * the "no image" marker. Either way the image view is reloaded, so a recycled row does not
     * keep the previous author's picture.
     */
    private void setUserDetails(PostViewHolder viewHolder, KattaPost model, int position) {
        KattaUserDetails author = model.getAuthor();
        if (author != null) {//to prevent null pointer exception
            viewHolder.userNameTextView.setText(author.getUser_name());
            viewHolder.userStatusTextView.setText(author.getStatus());
            if (!author.getProfile_pic().equals("no image")) {
                Glide.with(context).load(author.getProfile_pic())
                        .placeholder(R.drawable.profile_image)
                        .centerCrop().into(viewHolder.userProfilePictureCircleImageView);
            } else {
                Glide.with(context).load(R.drawable.profile_image)
                        .placeholder(R.drawable.profile_image)
                        .centerCrop().into(viewHolder.userProfilePictureCircleImageView);
            }
        }
    }

    /**
     * Shared handler for the row controls wired in setTagClickListeners. It resolves the post from
     * the position tag, repeats onBindViewHolder's defaults on the freshly read model, then
     * dispatches on the view id. Ids with no case, such as the status text, do nothing beyond the
     * defaults.
     */
    @Override
    public void onClick(View v) {
        final int clickedViewPosition = (int) v.getTag();
        String postKey = getRef(clickedViewPosition).getKey();
        KattaPost kattaPost = getItem(clickedViewPosition);
        final KattaPost kattaPostFromHashMap;
        kattaPost.setPostId(getRef(clickedViewPosition).getKey());
        if(kattaPost.getVideo_link() == null)
            kattaPost.setVideo_link("null");
        if(kattaPost.getImage_caption() == null)
            kattaPost.setImage_caption("no text");
        kattaPost.setLikeCountForPosts("0");
        if(kattaPost.getAuthor() == null ){
            kattaPost.setAuthor(new KattaUserDetails("#","","","@"));
        }

        switch (v.getId()) {
            case R.id.delete:
                deletePostFromFirebase(postKey);
                break;

            // Passes the tapped view so that followUserTextClicked can find the follow text in the
            // same row.
            case R.id.follow_user:
                if (kattaPost.getAuthor() != null) {
                    followUserTextClicked(v, kattaPost.getAuthor().getUser_id());
                }
                break;

            case R.id.play_download_btn:
                playVideoDownLoadButtonClicked(kattaPost);
                break;

            // Toggles the post in the local bookmark store. notifyDataSetChanged then rebinds the
            // rows, and checkIfPostBookMarked sets the star each row ends up showing.
            case R.id.post_bookmark:
                if(kattaDatabaseAccess.getBookMarkedPost(postKey) == null){
                    kattaDatabaseAccess.addPostBookmark(kattaPost);
                    v.setBackgroundResource(R.drawable.katta_btn_star_big_off);
                    Toast.makeText(context, "बुकमार्क मध्ये जोडले  ", Toast.LENGTH_SHORT).show();
                }else{
                    kattaDatabaseAccess.deleteBookmarkPost(kattaPost.getPostId());
                    v.setBackgroundResource(R.drawable.katta_btn_star_big_on);
                    Toast.makeText(context, "बुकमार्क मधून काढले  ", Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();
            break;

            case R.id.post_comment:
                addCommentToPost(v, kattaPost);
                break;

            // Uses the cached model when one exists, because that is the object whose like status
            // the like listener keeps updated. If none is cached, this model is cached first so
            // that later toggles see its state.
            case R.id.post_like:
                kattaPostFromHashMap = postHashMap.get(postKey);
                if(kattaPostFromHashMap == null){
                    postHashMap.put(postKey,kattaPost);
                    userClickedLikedButton(kattaPost);
                    break;
                }
                userClickedLikedButton(kattaPostFromHashMap);
                break;
            // The new count is read from the row's share count text, so it reflects the last value
            // the share listener showed. For example, "2" becomes "3", which is in the notify set
            // of 1, 2, 3, 10, 50 and 100. The notification goes out only when the sharer is not
            // the author, and parseInt throws if that text is not a number.
            case R.id.post_share:
                if (networkConnection.isNetworkAvailable()== true) {
                    String str = ((TextView) ((View) v.getParent()).findViewById(R.id.share_cnt)).getText().toString();
                    String share_count = Integer.toString(Integer.parseInt(str) + 1);
                    System.out.println("Share Notification count " + share_count);

                    if (share_count.equalsIgnoreCase("1") || share_count.equalsIgnoreCase("2") || share_count.equalsIgnoreCase("3") || share_count.equalsIgnoreCase("10") || share_count.equalsIgnoreCase("50") || share_count.equalsIgnoreCase("100")) {
                        if (kattaPost.getAuthor().getUser_id().equalsIgnoreCase(currentUser.getUser_id()))
                            ;
                        else {
                            shareNotification(postKey);
                            System.out.println("Share Notification if statement");
                        }
                    }


                    sharePost((ImageView)v,kattaPost);
                } else {
                    Toast.makeText(context, context.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            // Tapping the post text opens the full post screen, where long text clipped by
            // setReadMoreTextView can be read in full.
            case R.id.post_text:
                Log.d(TAG,"open full post text"+kattaPost.toString());
                openfullPostActivity(kattaPost, clickedViewPosition);
                break;

            case R.id.user_name:
                openUserProfileActivity(kattaPost.getAuthor());
                break;
        }
    }

    /**
     * Looks for "<image name>.mp4" in the root folder. If the file is absent it starts a download;
     * otherwise it opens the video dialog with the image name as its "uri" argument. So the first
     * tap on a video that is not saved yet only downloads it, and a later tap plays it.
     */
    private void playVideoDownLoadButtonClicked(KattaPost kattaPost) {
        Log.d(TAG,"play_download_btn clicked");
        String imagePath = kattaPost.getImage_name();
        File file = new File(root, imagePath + ".mp4");

        if (file.exists() != true) {
            downloadVideoFromFirebase(imagePath);
        } else {
            System.out.println("Play video");
            FragmentManager manager = context.getSupportFragmentManager();
            KattaVideoDialog customDialog = new KattaVideoDialog();
            Bundle args = new Bundle();
            args.putString("uri", kattaPost.getImage_name());
            customDialog.setArguments(args);
            customDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
            customDialog.show(manager, "dialog");
        }
    }

    /**
     * Toggles the current user's like. A like is stored under the post's like node as the user id
     * mapped to the time of liking, and unliking removes that child. The model's status changes
     * only after Firebase reports success, and notifyDataSetChanged then redraws the heart from
     * the cached model.
     */
    private void userClickedLikedButton(final KattaPost kattaPost) {
        Log.d(TAG,"AA "+kattaPost.toString());

        if(kattaPost.hasUserLikedPost()){
            KattaFirebaseLinks.getLikeRef().child(kattaPost.getPostId()).child(currentUser.getUser_id()).removeValue(new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if(databaseError == null){
                        kattaPost.setUserLikedPostStatus(false);
                        notifyDataSetChanged();
                    }
                }
            });
        }else{
            DatabaseReference databaseReference = KattaFirebaseLinks.getLikeRef().child(kattaPost.getPostId());
            Map<String, Object> map = new HashMap<>();
            key = databaseReference.push().getKey();
            Long timeStamp = System.currentTimeMillis();
            // Keying by user id means a second like overwrites the same child instead of adding
            // another.
            map.put(currentUser.getUser_id(), timeStamp);
            databaseReference.updateChildren(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if(databaseError == null){
                        kattaPost.setUserLikedPostStatus(true);
                        String like_count;
                        // The count is the value last stored on the model by the like listener. A
                        // notification is sent when it equals 1, 10, 50 or 100, or is empty, and
                        // the liker is not the author.
                        like_count = kattaPost.getLikeCountForPosts();
                        System.out.println("Like Notification count " + like_count);

                        if (like_count.equalsIgnoreCase("1") || like_count.equalsIgnoreCase("10") || like_count.equalsIgnoreCase("50") || like_count.equalsIgnoreCase("100") || like_count.equalsIgnoreCase("")) {
                            if (!kattaPost.getAuthor().getUser_id().equalsIgnoreCase(currentUser.getUser_id())) {
                                System.out.println("Like Notification if statement");
                                likeNotification(kattaPost.getPostId());
                            }

                        }

                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Opens the comments screen with the post id and the author's id as extras; the author is
     * never null here because binding and onClick fill in a placeholder.
     */
    private void addCommentToPost(View v, KattaPost kattaPost) {
        v.startAnimation(animation);
        Intent intent = new Intent(context, KattaCommentsActivity.class);
        intent.putExtra("post_key", kattaPost.getPostId());
        intent.putExtra("author_id", kattaPost.getAuthor().getUser_id());
        context.startActivity(intent);

    }

    /**
     * Shares to a fixed target package, with three branches chosen by the post. An image name of
     * "abc.png" marks a text-only post, which is sent as text plus a store link built from the
     * package name. A post with a video shares its saved mp4 only if that file already exists
     * inside the root folder. Any other post attaches its saved image file.
     */
    public void sharePost(final ImageView imageView, final KattaPost kattaPost) {

        imageView.startAnimation(animation);
        if (kattaPost.getImage_name().equals("abc.png")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, kattaPost.getText() + "\n\n"+context.getResources().getString(R.string.app_name)
                    +" \nhttps://play.google.com/store/apps/details?id="+context.getPackageName()+"&referrer=utm_source%3Dpost_share" );
            try {
                // Lets the share screen start even from a context outside an activity task; here
                // the context is an activity, so the flag only changes task placement.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The three-second delay lets the share screen open first. If startActivity throws
                // because the target app is missing, the catch runs before this is scheduled, so
                // no share is recorded.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseReference databaseReference = KattaFirebaseLinks.getShareCountRef().child(kattaPost.getPostId());
                        Map<String, Object> map = new HashMap<>();
                        key = databaseReference.push().getKey();
                        // Pushed keys never collide, so each share adds one child, which
                        // setShareCount counts.
                        map.put(key, true);
                        databaseReference.updateChildren(map, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            }

                        });
                    }
                }, 3000);
            } catch (Exception e) {

                Toast.makeText(context, context.getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
            }

        } else {

            // The video branch shares through createIntent and records no share count.
            if (!kattaPost.getVideo_link().equals("null")) {
                File file = new File(root, kattaPost.getImage_name() + ".mp4");
                // isInsideFolder rejects image names that resolve outside root, for example ones
                // containing "..".
                if (file.exists() && isInsideFolder(new File(root), file)){
                    System.out.println("Video File Exists");
                    createIntent("video/mp4", root + "/" + kattaPost.getImage_name() + ".mp4");
                }
                else
                    System.out.println("Video File Does Not Exists");
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_TEXT, "\n\n"+context.getResources().getString(R.string.app_name)
                        +" \nhttps://play.google.com/store/apps/details?id="+context.getPackageName()+"&referrer=utm_source%3Dpost_share" );

                try {
                    // Attaches the saved image from root by its image name, the same file that
                    // setPost loads when it exists locally.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(root, kattaPost.getImage_name())));
                    context.startActivity(intent);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseReference databaseReference = KattaFirebaseLinks.getShareCountRef().child(kattaPost.getPostId());
                            Map<String, Object> map = new HashMap<>();
                            key = databaseReference.push().getKey();
                            map.put(key, true);
                            databaseReference.updateChildren(map, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                }
                            });
                        }
                    }, 3000);
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
                }
                // Acts on the last bound row held in the viewHolder field, not necessarily the row
                // that was tapped.
                viewHolder.postImageView.setDrawingCacheEnabled(false);
            }
        }
    }

    /**
     * Passes the author to the profile screen as JSON under "author".
     */
    private void openUserProfileActivity(KattaUserDetails author) {
        Intent intent = new Intent(context, KattaUserProfileActivity.class);
        intent.putExtra("author", new Gson().toJson(author));
        context.startActivity(intent);
    }

    /**
     * Sends the author and the whole post as two JSON extras, plus the adapter position.
     */
    private void openfullPostActivity(KattaPost kattaPost, int pos) {
        Intent intent = new Intent(context, KattaFullPostActivity.class);
        Gson gson = new Gson();
        intent.putExtra("author", gson.toJson(kattaPost.getAuthor()));
        intent.putExtra("post", gson.toJson(kattaPost));
        intent.putExtra("position",pos);
        context.startActivity(intent);
    }

    /**
     * Opens the category list for the post's main category, passed under "subcat".
     */
    private void openCategoryWiseListActivity(KattaPost kattaPost) {

        Intent intent = new Intent(context, KattaCategoryWiseListActivity.class);
        intent.putExtra("subcat", kattaPost.getMain_cat());
        context.startActivity(intent);

    }
    /**
     * Finds the follow text as the third child of the tapped view's parent, so the row layout must
     * keep a LinearLayout parent with that child order, or the casts throw. The preference flag
     * for the author decides between unfollow and follow.
     */
    private void followUserTextClicked(View v, String userId) {
        LinearLayout linearLayout = (LinearLayout) v.getParent();
        int position = (int) v.getTag();
          final TextView textView = (TextView) linearLayout.getChildAt(2);
        if (sharedPreferenceManager.getBoolean(userId)) {
            removeFollowerFollowingDataToFirebase(textView, userId, true);
        } else {
            addFollowerFollowingDataToFirebase(textView, userId, true);
        }
    }

    /**
     * Asks for confirmation. On yes it removes the post, its like, comment and share nodes, and
     * the id under the current user's posts list. The five removals are sent without waiting for
     * one another, and the success toast shows at once.
     */
    public void deletePostFromFirebase(final String postKey) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.delete_post))
                .setMessage(context.getResources().getString(R.string.delete_post_text))
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                KattaFirebaseLinks.getPostRef().child(postKey).removeValue();
                                KattaFirebaseLinks.getLikeRef().child(postKey).removeValue();
                                KattaFirebaseLinks.getCommentRef().child(postKey).removeValue();
                                KattaFirebaseLinks.getShareCountRef().child(postKey).removeValue();
                                // The post is removed from the current user's list because delete
                                // is only shown on the user's own posts, as
                                // setDeleteOrFollowButton arranges.
                                KattaFirebaseLinks.getPeopleRef().child(currentUser.getUser_id()).child("posts").child(postKey).removeValue();
                                Toast.makeText(context, context.getResources().getString(R.string.post_deleted_successfully), Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setIcon(R.mipmap.appicon)
                .show();
    }
    /**
     * Writes a follow in two steps: true under the current user's following list, then, only if
     * that succeeds, true under the author's follower list. Only when both succeed is the
     * preference flag set, the view restyled and a follow notification queued. isListItemClick
     * decides whether viewFollow is styled as a row's text view or the header's button. A failure
     * at either step shows a retry toast and leaves the flag unchanged.
     */
    public void addFollowerFollowingDataToFirebase(final View viewFollow, final String authorUserId,final boolean isListItemClick) {

        databaseReference = KattaFirebaseLinks.getPeopleRef().child(currentUser.getUser_id()).child("following/" + authorUserId);
        databaseReference.setValue(true, new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Toast.makeText(context, context.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    return;
                }

                KattaFirebaseLinks.getFollowerRef().child(authorUserId).child(currentUser.getUser_id()).setValue(true, new DatabaseReference.CompletionListener() {

                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Toast.makeText(context, context.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sharedPreferenceManager.setBoolean(authorUserId, true);
                        if (isListItemClick) {
                            TextView textView = (TextView) viewFollow;
                            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.following, 0, 0, 0);
                            textView.setText(context.getString(R.string.following));
                            textView.setBackgroundResource(R.drawable.btn_bg_rounded_selected);
                            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                        } else {
                            Button button = (Button) viewFollow;
                            button.setText(context.getString(R.string.following));
                        }
                        followNotification(authorUserId, currentUser.getUser_id());
                    }
                });
            }
        });
    }
    /**
     * Undoes a follow in the same order as addFollowerFollowingDataToFirebase. The flag and view
     * are reset when the second removal completes, whatever its error; only a failure of the first
     * removal shows a toast.
     */
    public void removeFollowerFollowingDataToFirebase(final View viewFollow, final String authorUserId, final boolean isListItemClick) {
        databaseReference = KattaFirebaseLinks.getPeopleRef().child(currentUser.getUser_id()).child("following/" + authorUserId);
        databaseReference.removeValue(new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                if (databaseError == null) {
                    KattaFirebaseLinks.getFollowerRef().child(authorUserId).child(currentUser.getUser_id()).removeValue(new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            sharedPreferenceManager.setBoolean(authorUserId, false);
                            if (isListItemClick) {
                                TextView textView = (TextView) viewFollow;
                                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow, 0, 0, 0);
                                textView.setText(context.getString(R.string.follow));
                                textView.setBackgroundResource(R.drawable.btn_bg_border);
                                textView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                            } else {
                                Button button = (Button) viewFollow;
                                button.setText(context.getString(R.string.follow));
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "Failed to remove from followers, follwoing node", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Chooses what the post body shows. Text other than "no text" shows only the text view.
     * Otherwise the image view is shown at a fixed height of 600 pixels. An image post with no
     * video loads the saved file from root if it exists, or else the remote image. A video post
     * loads its remote thumbnail and then sets the play or download icon. The placeholder stays
     * visible until Picasso reports success.
     */
    public void setPost(final PostViewHolder viewHolder, KattaPost model, int position) {
        // getText must be non-null here, since only the video link and caption receive defaults.
        if (!model.getText().equals("no text")) {
            viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
            viewHolder.postTextView.setVisibility(View.VISIBLE);
            viewHolder.postImageView.setVisibility(View.GONE);
            viewHolder.postTextView.setText(model.getText());
        } else {
            if (!model.getImage().equals("no image") && model.getVideo_link().equals("null")) {
                viewHolder.postPlaceHolderImageView.setVisibility(View.VISIBLE);
                viewHolder.postImageView.setVisibility(View.VISIBLE);
                viewHolder.postTextView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams css = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600);
                viewHolder.postImageView.setLayoutParams(css);

                // Looks for the image under its image name in root, the same file that sharePost
                // attaches.
                File file = new File(root, model.getImage_name());

                    if (!file.exists()) {
                        Picasso.with(context).load(model.getImage()).into(viewHolder.postImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else {
                        css = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600);
                        viewHolder.postImageView.setLayoutParams(css);
                        // Cleared here, but populateViewHolder sets its own listener again after
                        // setPost returns.
                        viewHolder.postImageView.setOnClickListener(null);
                        file = new File(root + "/" + model.getImage_name());
                        Picasso.with(context).load(file).into(viewHolder.postImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
            }else{
                // Reached when the post has a video link or its image is "no image"; the same
                // remote load runs in both cases.
                viewHolder.postPlaceHolderImageView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams css = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600);
                viewHolder.postImageView.setLayoutParams(css);
                viewHolder.postImageView.setVisibility(View.VISIBLE);
                viewHolder.postTextView.setVisibility(View.GONE);

                Picasso.with(context).load(model.getImage()).into(viewHolder.postImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
                        // The icon is picked by whether the mp4 is already saved: play if it is,
                        // download if not. downloadVideoFromFirebase later switches it to play.
                        File file1 = new File(root, model.getImage_name() + ".mp4");
                        if (file1.exists() == true) {
                            viewHolder.postVideoPlayImageView.setImageResource(R.drawable.play);
                        } else {
                            viewHolder.postVideoPlayImageView.setImageResource(R.drawable.download);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    /**
     * Shows the play or download control only for posts whose video link is not the "null" marker.
     * Its icon is set in setPost's thumbnail callback or after a download.
     */
    public void setVideoButtons(PostViewHolder viewHolder, KattaPost model, int position) {

        File file = new File(root, model.getImage_name() + ".mp4");

        if (!model.getVideo_link().equals("null")) {
            viewHolder.postVideoPlayImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.postVideoPlayImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Text with more than 12 lines is clipped to exactly 12 lines and gets an underlined read-more
     * label. Shorter text lifts both line limits, which a recycled row may still carry from a long
     * post. Lines are counted from line breaks only, so one long wrapped paragraph counts as a
     * single line; for example, "a\nb" counts as 2 and is shown in full.
     */
    public void setReadMoreTextView(PostViewHolder viewHolder, KattaPost model, final int position) {

        if (countLines(model.getText()) > 12) {
            viewHolder.postTextView.setLines(12);
            viewHolder.postReadmoreTextView.setVisibility(View.VISIBLE);
            viewHolder.postReadmoreTextView.setPaintFlags(viewHolder.postReadmoreTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            viewHolder.postTextView.setMinLines(0);
            viewHolder.postTextView.setMaxLines(Integer.MAX_VALUE);
            viewHolder.postReadmoreTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the caption when it is the "no text" marker. A caption of more than two lines is
     * clipped to two with an ellipsis at the end, and a shorter one clears limits left by a
     * recycled row.
     */
    public void setImageCaptionTextView(PostViewHolder viewHolder, KattaPost model, int position) {

        if (model.getImage_caption().equals("no text")) {
            viewHolder.postImageCaptionTextView.setVisibility(View.GONE);
        } else {
            viewHolder.postImageCaptionTextView.setVisibility(View.VISIBLE);
            viewHolder.postImageCaptionTextView.setText(model.getImage_caption());
            if (countLines(model.getImage_caption()) > 2) {
                viewHolder.postImageCaptionTextView.setLines(2);
                viewHolder.postImageCaptionTextView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                viewHolder.postImageCaptionTextView.setMinLines(0);
                viewHolder.postImageCaptionTextView.setMaxLines(Integer.MAX_VALUE);
            }

        }
    }

    /**
     * The timestamp is a string of epoch milliseconds, shown relative to now through DateUtils. A
     * non-numeric or null value throws, which onBindViewHolder catches, so the steps after this
     * one are skipped for that row.
     */
    public void setPostTimestamp(KattaPostRecyclerAdapter.PostViewHolder viewHolder, KattaPost model, int position){
        long time = Long.parseLong(model.getTimestamp());
        viewHolder.postTimeStampTextView.setText(DateUtils.getRelativeTimeSpanString(time).toString());
    }

    /**
     * Shows the cached like state at once, then keeps it live. The listener sets the liked flag by
     * checking whether the like node's string form contains the current user's id, and it stores
     * the child count, which is one per user because likes are keyed by user id. When the node is
     * empty, the cached count goes back to "0" but the heart and count text are left as they were.
     */
    private void fillLikesForUser(final PostViewHolder viewHolder, final String postId) {
        //check if currentuser has liked this post or not (load from hashmap)
        final KattaPost kattaPost = postHashMap.get(postId);
        // The cached model persists across rebinds, so a rebind first shows the last state the
        // listener stored.
        if (kattaPost.hasUserLikedPost()) {
            viewHolder.postLikeImageView.setImageResource(R.drawable.heart_full);
        } else {
            viewHolder.postLikeImageView.setImageResource(R.drawable.heart_empty);
        }
        viewHolder.postLikesTextView.setText(kattaPost.getLikeCountForPosts());

        likesRef = KattaFirebaseLinks.getLikeRef().child(kattaPost.getPostId());
        viewHolder.listeners.put(likesRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    long count = dataSnapshot.getChildrenCount();
                    if (dataSnapshot.getValue() != null) {
                        if (dataSnapshot.getValue().toString().contains(currentUser.getUser_id())) {
                            kattaPost.setUserLikedPostStatus(true);
                            viewHolder.postLikeImageView.setImageResource(R.drawable.heart_full);
                            Log.d(TAG, "DataSnapshot Exists....... ..." + dataSnapshot.toString());
                        } else {
                            kattaPost.setUserLikedPostStatus(false);
                            viewHolder.postLikeImageView.setImageResource(R.drawable.heart_empty);
                            Log.d(TAG, "DataSnapshot....... ..." + dataSnapshot.toString());
                        }

                        kattaPost.setLikeCountForPosts(Long.toString(count));
                        viewHolder.postLikesTextView.setText(kattaPost.getLikeCountForPosts());
                    } else {
                        kattaPost.setLikeCountForPosts("0");
                    }
                } catch (IndexOutOfBoundsException e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), likesRef);
    }

    /**
     * Removes the count listeners that a row added for the post it showed before.
     */
    private void removeCountListeners(PostViewHolder viewHolder) {
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : viewHolder.listeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        // Emptying the map means the next bind starts with only its own listeners recorded.
        viewHolder.listeners.clear();
    }

    /**
     * Removes the header's follower and following listeners and the ids they gave.
     */
    private void removeFollowListeners() {
        for (Map.Entry<ChildEventListener, DatabaseReference> entry : followListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        followListeners.clear();
        // The lists are emptied together with the listeners because a newly added child listener
        // reports every existing child again through onChildAdded.
        followers.clear();
        following.clear();
    }

    /**
     * Also stops the rows' count listeners and the header's follower and following listeners.
     */
    @Override
    public void cleanup() {
        // The base cleanup runs first so the base adapter releases its own listening. Then the
        // listeners this class added for each row and for the header are detached.
        super.cleanup();
        for (PostViewHolder postViewHolder : postViewHolders) {
            removeCountListeners(postViewHolder);
        }
        removeFollowListeners();
    }

    /**
     * Splits on CRLF, CR or LF, trying CRLF first so that a Windows line break counts once;
     * "a\r\nb\nc" gives 3. String.split drops trailing empty strings, so "a\n" gives 1, and an
     * empty string also gives 1.
     */
    private static int countLines(String str) {
        String[] lines = str.split("\r\n|\r|\n");
        return lines.length;
    }

    /**
     * Resolves both paths canonically, which collapses ".." segments, and requires the file to lie
     * below base. The added separator stops a sibling such as "/x/Forts Of Maharashtra2/a" from
     * matching base "/x/Forts Of Maharashtra". Base itself does not count as inside, and an
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends one file of the given MIME type to the fixed target package, with the app name and
     * store link as text; if that app is missing, startActivity throws and a toast is shown
     * instead.
     */
    private void createIntent(String fileType, String path) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(fileType);
        intent.setPackage("com.whatsapp");
        Uri uri = Uri.fromFile(new File(path));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n"+context.getResources().getString(R.string.app_name)
                +" \nhttps://play.google.com/store/apps/details?id="+context.getPackageName()+"&referrer=utm_source%3Dpost_share" );
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads "forts_of_maharashtra/<image name>" from Firebase Storage to "<image name>.mp4" in
     * root. The metadata request comes first, so a missing remote file fails with a retry toast
     * before any local file is touched. The placeholder on the viewHolder field's row is shown
     * while the download runs and hidden on each outcome handled below.
     */
    void downloadVideoFromFirebase(final String imagePath) {
        Log.d(TAG, "File downloadVideoFromFirebase method "+ imagePath);

        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Caps the total retry time at two seconds, so slow or failing requests give up quickly.
        storage.setMaxDownloadRetryTimeMillis(2000);
        StorageReference storageRef = storage.getReferenceFromUrl("gs://your-project-id.appspot.com");
        final StorageReference videoRef = storageRef.child("forts_of_maharashtra/" + imagePath);
        viewHolder.postPlaceHolderImageView.setVisibility(View.VISIBLE);
        videoRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {

            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                Log.d(TAG, "getMetadata()...."+storageMetadata.getSizeBytes());
                File rootPath = new File(root);
                // mkdirs creates the folder and any missing parents, and does nothing when the
                // folder already exists.
                rootPath.mkdirs();

                File localFile = null;

                if (rootPath.isDirectory()) {

                    localFile = new File(rootPath, imagePath + ".mp4");
                    // Rejects image names that would resolve outside root, such as ones with ".."
                    // segments, before anything is deleted or written.
                    if (!isInsideFolder(rootPath, localFile)) {
                        viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
                        return;
                    }
                    // Any existing file is deleted so the download writes a fresh copy.
                    if (localFile.exists() == true) {
                        localFile.delete();
                    }
                }

                videoRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        viewHolder.postVideoPlayImageView.setImageResource(R.drawable.play);
                        viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
                        // Rebinding lets setPost find the newly saved file and pick the play icon.
                        notifyDataSetChanged();
                        // Local temp file has been created
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "addOnFailureListener...."+e.getMessage());
                        viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
                       notifyDataSetChanged();
                    }
                });


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                viewHolder.postPlaceHolderImageView.setVisibility(View.GONE);
                notifyDataSetChanged();
                Toast.makeText(context, context.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts form fields naming the followed author, the follower's id and the follower's name to
     * the notification endpoint. The response is ignored and errors are only logged; the request
     * is queued through Base's shared queue under the follow tag.
     */
    private void followNotification(final String authorId, final String currentUserId) {

        Map<String, String> parms = new HashMap<>();
        parms.put("user_id", authorId);
        parms.put("user_name", currentUser.getUser_name());
        parms.put("follower_id",currentUserId);


        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/".concat("follower"), parms,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response Error: ", error.toString());
            }
        });

        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj_follow);
    }

    /**
     * Posts the post id, the sharer's id and name, and the app name as the title to the share
     * notification endpoint; errors are only logged.
     */
    private void shareNotification(final String postKey) {

        Map<String, String> parms = new HashMap<>();
        parms.put("post_id", postKey);
        parms.put("user_id", currentUser.getUser_id());
        parms.put("user_name", currentUser.getUser_name());
        parms.put("notification_title", context.getString(R.string.app_name));

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/".concat("postshare"), parms,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Share Notification"+response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response Error: ", error.toString());
            }
        });

        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj_share);
    }

    /**
     * Posts the post id, the liker's id and name, and the app name as the title to the like
     * notification endpoint; errors are only logged.
     */
    private void likeNotification(final String postKey) {

        Map<String, String> parms = new HashMap<>();
        parms.put("post_id", postKey);
        parms.put("user_id", currentUser.getUser_id());
        parms.put("user_name", currentUser.getUser_name());

        parms.put("notification_title", context.getString(R.string.app_name));
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/".concat("postlike"), parms,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Like Notification "+response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response Error: ", error.toString());
            }
        });

        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj_like);
    }

  /**
   * Setting a listener turns null items into footer rows and enables the paging call in
   * populateViewHolder; passing null turns both off.
   */
  public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    /**
     * Views are looked up in field initialisers, which Java runs right after super(itemView) has
     * set itemView, so the constructor body has nothing left to do.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        public TextView userNameTextView = (TextView) itemView.findViewById(R.id.user_name);
        public TextView postImageCaptionTextView = (TextView) itemView.findViewById(R.id.image_caption);
        public TextView postTextView = (TextView) itemView.findViewById(R.id.post_text);
        public TextView postReadmoreTextView = (TextView) itemView.findViewById(R.id.read_more);
        public TextView userStatusTextView = (TextView) itemView.findViewById(R.id.user_status);
        public TextView postLikesTextView = (TextView) itemView.findViewById(R.id.post_num_likes);
        public TextView postCommentsTextView = (TextView) itemView.findViewById(R.id.post_num_comments);
        public TextView postTimeStampTextView = (TextView) itemView.findViewById(R.id.post_timestamp);
        public RelativeLayout postTextureRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.texture_text);
        public TextView postShareTextView = (TextView) itemView.findViewById(R.id.share_cnt);

        public ImageView postLikeImageView = (ImageView) itemView.findViewById(R.id.post_like);
        public ImageView postDeleteImageView = (ImageView) itemView.findViewById(R.id.delete);
        public TextView followUserTextView = (TextView) itemView.findViewById(R.id.follow_user);
        public ImageView postCommentImageView = (ImageView) itemView.findViewById(R.id.post_comment);
        public ImageView postVideoPlayImageView = (ImageView) itemView.findViewById(R.id.play_download_btn);

        public CircleImageView userProfilePictureCircleImageView = (CircleImageView) itemView.findViewById(R.id.user_profile_pic);
        public ImageView postShareImageView = (ImageView) itemView.findViewById(R.id.post_share);
        public ImageView postImageView = (ImageView) itemView.findViewById(R.id.full_img);
        public ImageView postPlaceHolderImageView = (ImageView) itemView.findViewById(R.id.placeholder_img);

        public ImageView postBookmarkCheckBox = (ImageView) itemView.findViewById(R.id.post_bookmark);
        // The count listeners added for the post this row shows, with their references.
        HashMap<ValueEventListener, DatabaseReference> listeners = new HashMap<>();
        public PostViewHolder(View itemView) {
            super(itemView);

             }
    }

    /**
     * Footer row showing an indeterminate progress bar while more posts load.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public FooterViewHolder(View pView) {
            super(pView);
            progressBar = (ProgressBar) pView.findViewById(R.id.progressBar);

        }
    }

    /**
     * Header views. The button acts as edit-profile on the user's own profile and as follow or
     * unfollow on anyone else's.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView hUserNameTextView, hUserStatusTextView, hNumberOfUserPostsTextView, hNumberOfFollowersTextView, hNumberOfFollowingTextView;
        private CircleImageView hUserProfilePicCircleImageView;
        private Button hEditUserProfileButton;

        public HeaderViewHolder(View v) {
            super(v);
            hEditUserProfileButton = (Button) v.findViewById(R.id.btn_edit_profile);
            hUserNameTextView = (TextView) v.findViewById(R.id.user_name);
            hUserStatusTextView = (TextView) v.findViewById(R.id.user_status);
            hNumberOfUserPostsTextView = (TextView) v.findViewById(R.id.post_no);
            hNumberOfFollowersTextView = (TextView) v.findViewById(R.id.follower_no);
            hNumberOfFollowingTextView = (TextView) v.findViewById(R.id.following_no);
            hUserProfilePicCircleImageView = (CircleImageView) v.findViewById(R.id.profile_pic);
        }
    }

    /**
     * Binds the header's picture, name, status and action button. When the picture is the "no
     * image" marker, it falls back to a URI stored in preferences under "uri". The button text
     * encodes state: edit for the current user, otherwise following or follow from the preference
     * flag. The click handler reads that text back to choose the action.
     */
    public void setProfilePictureNameStatus(final KattaPostRecyclerAdapter.HeaderViewHolder headerViewHolder , final KattaAuthor kattaAuthor) {
        //set profile pic
        if (!kattaAuthor.getProfile_pic().equals("no image")) {
            Picasso.with(context)
                    .load(kattaAuthor.getProfile_pic())
                    .placeholder(R.drawable.profile_image)
                    .into(headerViewHolder.hUserProfilePicCircleImageView);
        } else {
            Picasso.with(context)
                    .load(sharedPreferenceManager.getString("uri"))
                    .placeholder(R.drawable.profile_image)
                    .into(headerViewHolder.hUserProfilePicCircleImageView);
        }
        // Tapping the picture opens a full-screen dialog that receives the profile's picture field
        // as its "pic" argument.
        headerViewHolder.hUserProfilePicCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                FragmentManager manager = context.getSupportFragmentManager();
                KattaProfilePictureDialog kattaProfilePictureDialog = new KattaProfilePictureDialog();
                Bundle args = new Bundle();
                args.putString("pic", kattaAuthor.getProfile_pic());
                kattaProfilePictureDialog.setArguments(args);
                kattaProfilePictureDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
                kattaProfilePictureDialog.show(manager, "dialog");
            }
        });
        Log.d(TAG, "OBJECT ... " + kattaAuthor.getUser_name() + ", " + kattaAuthor.getStatus());
        headerViewHolder.hUserNameTextView.setText(kattaAuthor.getUser_name());
        headerViewHolder.hUserStatusTextView.setText(kattaAuthor.getStatus());
        //set edit_follow button text
        if (kattaAuthor.getUser_id().equalsIgnoreCase(currentUser.getUser_id())) {
            headerViewHolder.hEditUserProfileButton.setText(context.getString(R.string.edit_profile));
        } else if (sharedPreferenceManager.getBoolean(kattaAuthor.getUser_id())) {
            headerViewHolder.hEditUserProfileButton.setText(context.getString(R.string.following));
        } else {
            headerViewHolder.hEditUserProfileButton.setText(context.getString(R.string.follow));
        }

        //set edit follow button on click listener
        headerViewHolder.hEditUserProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                // The own-profile check and follow use kattaAuthorForHeader at click time, while
                // unfollow uses the author passed to this method; both are the same object when
                // called from onBindViewHolder.
                if (currentUser.getUser_id().equalsIgnoreCase(kattaAuthorForHeader.getUser_id())) {
                    Intent intent = new Intent(context, KattaEditProfileActivity.class);
                    context.startActivity(intent);
                } else if (headerViewHolder.hEditUserProfileButton.getText().toString().equalsIgnoreCase(context.getString(R.string.follow))) {
                    addFollowerFollowingDataToFirebase(headerViewHolder.hEditUserProfileButton, kattaAuthorForHeader.getUser_id(), false);
                } else if (headerViewHolder.hEditUserProfileButton.getText().toString().equalsIgnoreCase(context.getString(R.string.following))) {
                    removeFollowerFollowingDataToFirebase(headerViewHolder.hEditUserProfileButton,kattaAuthor.getUser_id(), false);
                }
            }
        });
    }

    /**
     * Reads the follower count once from the author's follower node. Tapping the count opens the
     * follow list screen with the followers list collected by getUserFollowers, as that list
     * stands when tapped.
     */
    public void setFollowerCount(final KattaPostRecyclerAdapter.HeaderViewHolder headerViewHolder, final KattaAuthor kattaAuthor) {
        //set followers count
        databaseReference = KattaFirebaseLinks.getFollowerRef().child(kattaAuthor.getUser_id());
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                headerViewHolder.hNumberOfFollowersTextView.setText(Long.toString(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        headerViewHolder.hNumberOfFollowersTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation( animation);
                Intent intent = new Intent(context, KattaFollowFollowingActivity.class);
                intent.putStringArrayListExtra("follow", followers);
                intent.putExtra("type", "follow");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Counts the ids under the author's posts list once; deletePostFromFirebase removes the
     * matching id there, so the count drops at the next header bind.
     */
    public void setPostCount(final KattaPostRecyclerAdapter.HeaderViewHolder headerViewHolder,KattaAuthor kattaAuthor) {
        //get post count
        databaseReference = KattaFirebaseLinks.getPeopleRef().child(kattaAuthor.getUser_id()).child("posts");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                headerViewHolder.hNumberOfUserPostsTextView.setText(Long.toString(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads the following count once from the author's following list. Tapping it opens the same
     * list screen with type "following" and the ids collected by getUserFollowing.
     */
    public void setFollowingCount(final KattaPostRecyclerAdapter.HeaderViewHolder headerViewHolder,KattaAuthor author) {
        //get following
        databaseReference = KattaFirebaseLinks.getPeopleRef().child(author.getUser_id()).child("following");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                headerViewHolder.hNumberOfFollowingTextView.setText(Long.toString(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        headerViewHolder.hNumberOfFollowingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation( animation);
                Intent intent = new Intent(context, KattaFollowFollowingActivity.class);
                intent.putStringArrayListExtra("follow", following);
                intent.putExtra("type", "following");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Adds each follower id as the child listener reports it: existing children arrive first, then
     * new ones as they are added. Removals are not handled, so an id stays in the list until
     * removeFollowListeners clears it at the next header bind.
     */
    public void getUserFollowers(final KattaAuthor kattaAuthor) {
        //get follower list from firebase in ArrayList
        databaseReference = KattaFirebaseLinks.getFollowerRef().child(kattaAuthor.getUser_id());
        followListeners.put(databaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                followers.add(dataSnapshot.getKey().toString());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), databaseReference);
    }

    /**
     * Collects the ids the author follows in the same way as getUserFollowers, reading the
     * author's following list, and its listener is recorded in followListeners so it can be
     * removed.
     */
    public void getUserFollowing(final KattaAuthor kattaAuthor) {
        //get following list from firebase in ArrayList
        databaseReference = KattaFirebaseLinks.getPeopleRef().child(kattaAuthor.getUser_id()).child("following");
        followListeners.put(databaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                following.add(dataSnapshot.getKey().toString());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), databaseReference);
    }








}
