/*
 * Renders a feed of posts on top of BaseRecyclerAdapter, choosing between a compact device-post
 * layout and a full post layout with text, images, likes, comments and a delete button. Each row's
 * view type is parsed from the post's type string, and type 7 (TYPE_PRO) picks the device layout
 * both when holders are created and when they are bound. The adapter owns its post list:
 * setPostList and addPostList copy elements into it. User actions (opening links, deleting,
 * liking, commenting) are not handled here but forwarded to the Listener supplied at construction.
 */
package com.galdarix.uhome.uplus.circle.presentation.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.presentation.CommentListView;
import com.galdarix.uhome.uplus.circle.presentation.CommentPopupWindow;
import com.galdarix.uhome.uplus.circle.presentation.MultiImageView;
import com.galdarix.uhome.uplus.circle.presentation.PraiseListView;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PostListAdapter extends BaseRecyclerAdapter {
	/**
	 * Owned by the adapter; callers' lists are copied in, while getPostList hands out this live
	 * list.
	 */
	private List<Post> postList = new ArrayList<>();

	private Context context;
	private Activity activity;

	private Listener listener;

	public PostListAdapter(Activity activity, Listener listener) {
		this.activity = activity;
		// Glide loads and resource lookups use the application context; the Activity is kept for
		// the delete dialog.
		this.context = activity.getApplicationContext();
		this.listener = listener;
	}

	public List<Post> getPostList() {
		return postList;
	}

	public void setPostList(List<Post> postList) {
		// Clears first, so passing null or an empty list leaves the adapter empty.
		this.postList.clear();
		addPostList(postList);
	}

	public void addPostList(List<Post> postList) {
		// Null and empty lists are ignored.
		if (postList != null && !postList.isEmpty()) {
			this.postList.addAll(postList);
		}
	}

	public void removePost(Post post) {
		// Removes the first element equal to post, if any; no change notification is sent here.
		this.postList.remove(post);
	}



	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		// Holders made here pass isItem false, so none of their view fields are looked up and all
		// stay null.
		return new ViewHolder(view, 0, false);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		View v;
		// viewType comes from getAdapterItemViewType, the parsed post type: 7 gets the device
		// layout, any other value the regular post layout.
		if (viewType == ViewHolder.TYPE_PRO) {
			v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.adapter_circle_pro, parent, false);
		} else {
			v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.adapter_circle_item, parent, false);
		}
		return new ViewHolder(v, viewType, true);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
		ViewHolder holder = (ViewHolder) viewHolder;
		final Post post = postList.get(position);
		// Compares the type string with "7", which matches the view type parsed in
		// getAdapterItemViewType for plain decimal text.
		boolean isDevicePost = String.valueOf(ViewHolder.TYPE_PRO).equals(post.getType());
		if (isDevicePost) {
			bindDevicePostViewHolder(holder, position, post);
		} else {
			bindOtherPostViewHolder(holder, position, post);
		}
	}

	private void bindDevicePostViewHolder(ViewHolder holder, int position, final Post post) {
		holder.proNameTextView.setText(post.getUsername());
		holder.proContentTextView.setText(post.getDeviceContent());
		Glide.with(context).load(post.getAvatar()).error(R.drawable.chat_default_photo).placeholder(R.drawable.chat_default_photo).
				transform(new RoundedCornersTransformation(10, 0)).into(holder.proPhotoImageView);
		String createTime = post.getCreateTime();
		// Drops the last seven characters, so a 26-character timestamp keeps its first 19; one
		// shorter than seven characters makes substring throw.
		holder.proTimeTextView.setText(createTime.substring(0, createTime.length() - 7));
	}

	private void bindOtherPostViewHolder(ViewHolder holder, final int position, final Post post) {
		bindContent(holder, position, post);
		bindAction(holder, position, post);
	}

	private void bindContent(ViewHolder holder, int position, final Post post) {
		holder.nameTextView.setText(post.getUsername());

		String createTime = post.getCreateTime();
		// Keeps only the text before the first dot, so a dot at index 19 leaves 19 characters;
		// with no dot the full string is shown.
		int index = createTime.indexOf(".");
		if (index != -1) {
			createTime = createTime.substring(0, index);
		}
		holder.timeTextView.setText(createTime);

		String content = post.getContent();
		// Null or empty content hides the view; both branches set visibility because holders are
		// recycled.
		if (TextUtils.isEmpty(content)) {
			holder.contentTextView.setVisibility(View.GONE);
		} else {
			holder.contentTextView.setVisibility(View.VISIBLE);
			holder.contentTextView.setText(content);
		}

		Glide.with(context).load(post.getAvatar()).error(R.drawable.chat_default_photo).placeholder(R.drawable.chat_default_photo).
				transform(new RoundedCornersTransformation(10, 0)).into(holder.headImageView);

		final List<Link> links = post.getLinkList();
		if (links == null || links.isEmpty()) {
			holder.multiImageView.setVisibility(View.GONE);
		} else {
			holder.multiImageView.setVisibility(View.VISIBLE);
			holder.multiImageView.setList(links);
			// This position is the image index within links and hides the row position.
			holder.multiImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					listener.onOpenPostLink(links.get(position), post);
				}
			});
		}
	}

	private void bindAction(ViewHolder holder, final int position, final Post post) {
		bindDeleteAction(holder, position, post);
		bindLikeAndCommentAction(holder, position, post);
	}

	private void bindDeleteAction(ViewHolder holder, final int position, final Post post) {
		// The click listener is set even when the button is hidden.
		holder.deleteBtn.setVisibility(post.isDeletable() ? View.VISIBLE : View.GONE);
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogUtil.showDialog(activity, "确定要删除？", "取消", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the positive button deletes; the dialog is dismissed for either
						// choice.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							listener.onDeletePost(post);
						}
					}
				});
			}
		});
	}

	private void bindLikeAndCommentAction(ViewHolder holder, final int position, final Post post) {
		List<Like> likeList = post.getLikeList();
		// Null and empty lists both count as having none.
		boolean hasLike = likeList != null && !likeList.isEmpty();

		List<Comment> commentList = post.getCommentList();
		boolean hasComment = commentList != null && !commentList.isEmpty();

		if (hasLike) {
			holder.praiseListView.setLikeList(likeList);
			holder.praiseListView.setVisibility(View.VISIBLE);
		} else {
			holder.praiseListView.setVisibility(View.GONE);
		}

		if (hasComment) {
			holder.commentList.setCommentList(commentList);
			holder.commentList.setVisibility(View.VISIBLE);
			holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
				@Override
				public void onItemClick(int commentPosition) {

					// Reads the post's comment list at click time rather than the list captured at
					// bind time.
					Comment comment = post.getCommentList().get(commentPosition);
					listener.onClickCommentContent(comment, post, commentPosition, position);
				}
			});
		} else {
			holder.commentList.setVisibility(View.GONE);
		}

		// The container shows when either section has entries; the divider only when both do.
		holder.digCommentBody.setVisibility(hasLike || hasComment ? View.VISIBLE : View.GONE);
		holder.digLine.setVisibility(hasLike && hasComment ? View.VISIBLE : View.GONE);

		// One popup per holder, reconfigured on each bind with actions for the current post.
		final CommentPopupWindow popupWindow = holder.commentPopupWindow;
		popupWindow.setCommentAction(new CommentPopupWindow.Action("评论", context.getResources().getDrawable(R.drawable.ic_comment_lo), new CommentPopupWindow.Action.Listener() {
			@Override
			public void onAction(CommentPopupWindow.Action action) {
				listener.onClickCommentButton(post, position);
			}
		}));
		// The label follows isMyLike at bind time, but the handler checks isMyLike again when
		// tapped to choose dislike or like.
		popupWindow.setLikeAction(new CommentPopupWindow.Action(post.isMyLike() ? "取消" : "赞", context.getResources().getDrawable(R.drawable.ic_priase_no), new CommentPopupWindow.Action.Listener() {
			@Override
			public void onAction(CommentPopupWindow.Action action) {
				if (post.isMyLike()) {
					listener.onDislikePost(post);
				} else {
					listener.onLikePost(post);
				}
			}
		}));
		popupWindow.update();
		holder.commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.showPopupWindow(view);
			}
		});
	}

	@Override
	public int getAdapterItemCount() {
		return postList.size();
	}

	@Override
	public int getAdapterItemViewType(int position) {
		// A null or non-numeric type makes parseInt throw NumberFormatException.
		return Integer.parseInt(postList.get(position).getType());
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Post type that selects the device layout and the device binding.
		 */
		final static int TYPE_PRO = 7;
		int viewType;
		ImageView proPhotoImageView;
		TextView proTimeTextView;
		TextView proContentTextView;
		TextView proNameTextView;
		ImageView headImageView;
		TextView nameTextView;
		View digLine;
		EmojiconTextView contentTextView;
		TextView timeTextView;
		TextView deleteBtn;
		ImageView commentBtn;
		PraiseListView praiseListView;
		LinearLayout digCommentBody;
		CommentListView commentList;
		CommentPopupWindow commentPopupWindow;
		MultiImageView multiImageView;

		/**
		 * With isItem false, nothing is looked up; otherwise only the chosen layout's fields are
		 * set and the rest stay null, so each field set belongs to one view type.
		 */
		ViewHolder(View itemView, int viewType, boolean isItem) {
			super(itemView);
			this.viewType = viewType;
			if (isItem) {
				if (viewType == TYPE_PRO) {
					proPhotoImageView = (ImageView) itemView.findViewById(R.id.pro_img);
					proTimeTextView = (TextView) itemView.findViewById(R.id.pro_time);
					proContentTextView = (TextView) itemView.findViewById(R.id.pro_content);
					proNameTextView = (TextView) itemView.findViewById(R.id.pro_name);
				} else {
					headImageView = (ImageView) itemView.findViewById(R.id.headIv);
					nameTextView = (TextView) itemView.findViewById(R.id.nameTv);
					digLine = itemView.findViewById(R.id.lin_dig);
					contentTextView = (EmojiconTextView) itemView.findViewById(R.id.contentTv);
					timeTextView = (TextView) itemView.findViewById(R.id.timeTv);
					deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
					commentBtn = (ImageView) itemView.findViewById(R.id.snsBtn);
					praiseListView = (PraiseListView) itemView.findViewById(R.id.praiseListView);
					digCommentBody = (LinearLayout) itemView.findViewById(R.id.digCommentBody);
					commentList = (CommentListView) itemView.findViewById(R.id.commentList);
					commentPopupWindow = new CommentPopupWindow(itemView.getContext());
					multiImageView = (MultiImageView) itemView.findViewById(R.id.multiImagView);
				}
			}
		}
	}

	/**
	 * The binding code changes no likes, comments or posts itself; it only forwards to these
	 * methods.
	 */
	public interface Listener {
		void onLikePost(Post post);

		void onDislikePost(Post post);

		void onOpenPostLink(Link link, Post post);

		void onClickCommentButton(Post post, int position);

		/**
		 * commentPosition indexes the post's comment list; position is the row position captured
		 * at bind.
		 */
		void onClickCommentContent(Comment comment, Post post, int commentPosition, int position);

		void onDeletePost(Post post);
	}
}
