/*
 * Sets up the app's red point badge tree and the receivers that fill or reset it. init first tries
 * to load a saved tree. Only when that fails does it build a fresh tree of four tabs with their
 * leaves and register a login receiver that counts unread message-centre pushes, family circle
 * posts and family chat messages. The community receivers are registered on every call. Counts are
 * stored through the RedPointManager singleton and keyed by node name.
 */
package com.galdarix.uhome.uplus.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.circle.data.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.community.data.receiver.CommunityLoginReceiver;
import com.galdarix.uhome.uplus.familychat.FamilyChatInjection;
import com.galdarix.uhome.uplus.familychat.domain.usecase.GetAllUnreadMessageCount;
import com.galdarix.uhome.uplus.messagecenter.MessageCenterInjection;
import com.galdarix.uhome.uplus.messagecenter.domain.usecase.QueryPushInfo;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class RedPointIniter {

  /**
   * Node names also serve as the keys for setting and raising counts in RedPointManager.
   */
  public static final String EMC = "EMC";
  public static final String RECOMMEND = "RECOMMEND";

  public static final String UNSET_DEVICES = "UNSET_DEVICES";
  public static final String UNSYNC_DEVICES = "UNSYNC_DEVICES";

  public static final String FAMILY_CIRCLE = "FAMILY_CIRCLE";
  public static final String FAMILIES = "FAMILIES";
  public static final String COMMUNITY = "COMMUNITY";

  public static final String MESSAGE_CENTER = "MESSAGE_CENTER";
  public static final String DAILY_SIGN = "DAILY_SIGN";

  //一级节点
  public static final String HOME_TAB = "HOME_TAB";
  public static final String DEVICE_TAB = "DEVICE_TAB";
  public static final String COMMUNITY_TAB = "COMMUNITY_TAB";
  public static final String MINE_TAB = "MINE_TAB";

  @SuppressWarnings("unchecked")
  public void init(UplusApplication uplusApplication) {

    RedPointManager.initialize();
    // A false result here is the only case in which a tree is built and the login receiver below
    // is registered.
    if (!RedPointManager.getInstance().loadRedPointTree()) {
      RedPointManager.prepareToCreateRedPointTree();
      // Resulting tree: the root holds HOME_TAB, DEVICE_TAB, COMMUNITY_TAB and MINE_TAB, and each
      // tab holds the leaves passed to it; for example, MINE_TAB holds MESSAGE_CENTER and
      // DAILY_SIGN.
      Node root = Node.createRootNode().children(
            Node.of(HOME_TAB).children(Node.of(EMC), Node.of(RECOMMEND)),
            Node.of(DEVICE_TAB).children(Node.of(UNSET_DEVICES), Node.of(UNSYNC_DEVICES)),
            Node.of(COMMUNITY_TAB).children(Node.of(FAMILY_CIRCLE), Node.of(FAMILIES), Node.of(COMMUNITY)),
            Node.of(MINE_TAB).children(Node.of(MESSAGE_CENTER), Node.of(DAILY_SIGN))
            );

      Log.logger().info("UplusApplication.initRedPoint(): root.dump() = \n{}", root.dump());
      RedPointManager.getInstance().setRedPointTree(root);
      // Registered with the local broadcast manager and never unregistered, so it hears only login
      // broadcasts sent within this process.
      LocalBroadcastManager.getInstance(uplusApplication.getApplicationContext()).registerReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
          UserInjection.injectContext(context.getApplicationContext());
          GetCurrentUser getCurrentUser = UserInjection.provideGetCurrentUser();
          // Reads the user synchronously before any count is set. The message-centre and family
          // counts are then also fetched synchronously, while the family circle count arrives
          // later on the main thread.
          User currentUser = getCurrentUser.executeUseCase().blockingFirst();
          initMessageCenter(currentUser, context);
          initCircleRedPoint(context, currentUser);
          initFamilyRedPoint(context);
        }
      }, new IntentFilter("com.galdarix.uhome.uplus.intent.action.login.success"));
    }
    // The community's sign-in and sign-out listener, which resets its data and red points; never unregistered.
    IntentFilter community = new IntentFilter("com.galdarix.uhome.uplus.intent.action.login.success");
    // One filter holds both the login and the logout action and is shared by both community
    // receivers.
    community.addAction("com.galdarix.uhome.uplus.intent.action.logout.success");
    LocalBroadcastManager.getInstance(uplusApplication.getApplicationContext())
        .registerReceiver(new CommunityLoginReceiver(), community);
    // The community chat's IM sign-in and sign-out, the group list and the result the community's pages read, on the
    // same broadcasts after the listener above; never unregistered.
    LocalBroadcastManager.getInstance(uplusApplication.getApplicationContext())
        .registerReceiver(new com.galdarix.uhome.uplus.community.receiver.CommunityLoginReceiver(), community);
  }

  private void initMessageCenter(User user, Context context) {
    // Asks for this user's unread push messages with bounds 0 and Integer.MAX_VALUE, so the badge
    // equals the size of the returned list; an empty list sets MESSAGE_CENTER to 0.
    QueryPushInfo.RequestValue request = new QueryPushInfo.RequestValue(0, Integer.MAX_VALUE,
        QueryPushInfo.RequestValue.PushType.PUSH_MESSAGE, user.getId(), QueryPushInfo.RequestValue.ReadState.UNREAD);
    MessageCenterInjection.injectContext(context.getApplicationContext());
    List unreadPushes = (List) MessageCenterInjection.proviceQueryPushInfo().executeUseCase(request).blockingSingle();
    int unreadCounts = unreadPushes.size();
    RedPointManager.getInstance().setRedPointCount(MESSAGE_CENTER, unreadCounts);
  }

  private void initFamilyRedPoint(Context ctx) {
    GetAllUnreadMessageCount unreadUseCase = FamilyChatInjection.provideGetAllUnreadMessageCount(ctx);
    Map<String, Integer> map = unreadUseCase.executeUseCase().blockingFirst();
    RedPointManager rpm = RedPointManager.getInstance();
    // Each chat key becomes a child node of FAMILIES, and its count is raised by that key's unread
    // number. For a map of {a=3, b=0}, two nodes are added: a rises by 3 and b by 0.
    for (String key : map.keySet()) {
      rpm.getRedPointTree().search(FAMILIES).children(Node.of(key));
      rpm.increaseRedPointCount(key, map.get(key));
    }
  }

  private void initCircleRedPoint(Context ctx, User curUser) {
    // Runs the database query on an io thread and touches the tree only on the main thread. Each
    // unread post id becomes a child of FAMILY_CIRCLE and is raised by one. An error ends the
    // stream and is logged by its message only.
    Observable.just(curUser)
        .map(user -> user.getId())
        .map(userId -> {FamilyCircleNewMessageDao dao = FamilyCircleNewMessageDao.getInstance(ctx);
          List<FamilyCircleNewMessageInfo> postList = dao.queryUnread(userId);
          return postList;
        })
        .flatMap(familyCircleNewMessageInfos -> Observable.fromIterable(familyCircleNewMessageInfos))
        .map(familyCircleNewMessageInfo -> familyCircleNewMessageInfo.getId())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(id -> {RedPointManager rpm = RedPointManager.getInstance();
          rpm.getRedPointTree().search(FAMILY_CIRCLE).children(Node.of(id));
          rpm.increaseRedPointCount(id);
        }, throwable -> Log.logger().warn("RedPointIniter", throwable.getMessage()));
  }
}
