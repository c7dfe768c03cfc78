/*
 * Binds one feed post row: author name and icon, photo, text, timestamp, like count, user status
 * and like icon. Taps on the comment and like icons go to a PostClickListener that the caller
 * supplies through setPostClickListener. Tapping the post text toggles it between six lines and
 * unlimited lines. Images load through GlideUtil.
 */
package com.solvavel.forts_of_maharashtra.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.util.GlideUtil;

public class PostViewHolder extends RecyclerView.ViewHolder {

    /**
     * These public fields let outside code store the database reference, key and listeners tied to
     * this row. The holder itself never reads them.
     */
    public DatabaseReference mPostRef;
    public ValueEventListener mPostListener;
    public String mPostKey;
    public ValueEventListener mLikeListener;

    private static final int POST_TEXT_MAX_LINES = 6;
    private final View mView;
    private final ImageView mLikeIcon;
    private ImageView mPhotoView, mIconView;
    private TextView mAuthorView, mPostTextView, mTimestampView, mNumLikesView;
    private PostClickListener mListener;
    private TextView mUSerStatus;

    public interface PostClickListener {
        void showComments();

        void toggleLike();
    }

    public enum LikeStatus {
        LIKED, NOT_LIKED
    }

    /**
     * Finds every child view once and wires the comment and like icons.
     */
    public PostViewHolder(View itemView) {
        super(itemView);
        mView = itemView;

        mPhotoView = itemView.findViewById(R.id.post_photo);
        mIconView = itemView.findViewById(R.id.post_author_icon);
        mAuthorView = itemView.findViewById(R.id.post_author_name);
        mPostTextView = itemView.findViewById(R.id.post_text);
        mTimestampView = itemView.findViewById(R.id.post_timestamp);
        mNumLikesView = itemView.findViewById(R.id.post_num_likes);
        mUSerStatus = itemView.findViewById(R.id.post_author_status);

        View commentIcon = itemView.findViewById(R.id.post_comment_icon);
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is not null-checked, so setPostClickListener must run before the icons
                // can be tapped.
                mListener.showComments();
            }
        });

        mLikeIcon = itemView.findViewById(R.id.post_like_icon);
        mLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.toggleLike();
            }
        });
    }

    public void setPhoto(String url) {
        GlideUtil.loadImage(url, mPhotoView);
    }

    /**
     * Loads the author's icon and makes a tap on it call showUserDetail with the author id
     * captured here.
     */
    public void setIcon(String url, final String authorId) {
        GlideUtil.loadProfileIcon(url, mIconView);
        mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDetail(authorId);
            }
        });
    }

    /**
     * A null or empty name falls back to the user_info_no_name string.
     */
    public void setAuthor(String name, final String authorId) {
        if (name == null || name.isEmpty()) {
            name = mView.getResources().getString(R.string.user_info_no_name);
        }
        mAuthorView.setText(name);
        mAuthorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDetail(authorId);
            }
        });
    }

    public void setmUSerStatus(String status) {
        mUSerStatus.setText(status);
    }

    private void showUserDetail(String uid) {
        Context context = mView.getContext();
    }

    /**
     * Non-empty text shows the view and resets it to the six-line limit, because the holder may be
     * reused for another post. Null or empty text hides the view with GONE, which also frees its
     * space.
     */
    public void setText(String text) {
        if (text != null && !text.isEmpty()) {
            mPostTextView.setVisibility(View.VISIBLE);
            mPostTextView.setText(text);

            mPostTextView.setMaxLines(POST_TEXT_MAX_LINES);
            mPostTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the current limit is 6, a tap sets Integer.MAX_VALUE to show every
                    // line. Any other limit goes back to 6.
                    int lines = mPostTextView.getMaxLines() == POST_TEXT_MAX_LINES ?
                            Integer.MAX_VALUE : POST_TEXT_MAX_LINES;
                    mPostTextView.setMaxLines(lines);
                }
            });
        } else {
            mPostTextView.setVisibility(View.GONE);
        }
    }

    public void setTimestamp(String timestamp) {
        mTimestampView.setText(timestamp);
    }

    /**
     * A count of 1 reads "1 like". Every other count, including 0, uses the plural form, as in "0
     * likes".
     */
    public void setNumLikes(long numLikes) {
        String append = numLikes == 1 ? " like" : " likes";
        mNumLikesView.setText(numLikes + append);
    }

    public void setPostClickListener(PostClickListener listener) {
        mListener = listener;
    }

    /**
     * Chooses the full or empty heart drawable. Any status other than LIKED, including null, shows
     * the empty heart.
     */
    public void setLikeStatus(LikeStatus status, Context context) {
        Drawable likeIconDrawable;
        if (status == LikeStatus.LIKED) {
            likeIconDrawable = ContextCompat.getDrawable(context, R.drawable.heart_full);
        } else {
            likeIconDrawable = ContextCompat.getDrawable(context, R.drawable.heart_empty);
        }
        mLikeIcon.setImageDrawable(likeIconDrawable);
    }
}
