/*
 * Package-private contract for the post feed screen, pairing a Presenter and a View. The Presenter
 * receives user intents: paging and refreshing posts, likes, comments, deletion, unread checks,
 * search and navigation to the family list, chat and the Lebo screen. The View receives what to
 * display: post pages, loading and failure states, unread tips, like and comment changes, and
 * navigation targets. BaseView is parameterised with this Presenter, binding each view to its
 * presenter type.
 */
package com.galdarix.uhome.uplus.circle.presentation.list;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import java.util.List;

interface PostListContract {

	interface Presenter extends BasePresenter {
		void loadMorePosts();

		void refreshPostList();

		void checkUnreadPost();

		void addPost();

		void removePost(Post post);

		void likePost(Post post);

		void dislikePost(Post post);

		void openUnreadPostList();

		void openPostDetails(Link link, final Post post);

		void goBack();

		void exit();

		void openSearchBox();

		void addComment(String commentContent, Comment commentTo, Post post);

		void removeComment(Comment comment, Post post);

		void enterLeboScreen();

		void toViewFamilyList();

		void enterChatTo(Family family);

		void cancelRequest();
	}

	interface View extends BaseView<Presenter> {

		/**
		 * extra is the page of posts and allComplete a flag sent with it; showMorePosts takes the
		 * same pair.
		 */
		void showPostList(List<Post> extra, boolean allComplete);

		void showMorePosts(List<Post> extra, boolean allComplete);

		void showLoadingIndicator(boolean active);

		void showFailTip();

		void showNetUnconnected();

		void showUnreadTip(int count);

		void disposeUnreadTip();

		void showAddPost();

		void disposePost(Post post);

		void showLikePost(Like like, Post post);

		void showDislikePost(Like like, Post post);

		void showUnreadPostList();

		void showPostDetails(Link link, Post post);

		void showSearchBox();

		void showComment(Comment comment, Post post);

		void disposeComment(Comment comment, Post post);

		void jumpLeboScreenView();

		void showFamilyList(List<Family> familyList);

		void jumpToChatPageBy(Family family);

		void goBack();
	}

}
