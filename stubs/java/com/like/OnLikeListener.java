// Stand-in for the LikeButton library (not served here): callback when the like state is toggled by a click.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
