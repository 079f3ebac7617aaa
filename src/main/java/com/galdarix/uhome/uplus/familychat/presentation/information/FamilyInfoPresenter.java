/*
 * Drives the family information screen by loading the family's members through RxJava use cases on
 * an IO thread and handling each result on the Android main thread. It adds extra entries to that
 * list for the view, and handles member deletion, leaving the family, and incoming chat messages
 * or broadcast events. The shared memberList and the isdeleteStatus flag link these flows:
 * getDeleteMemberList filters memberList and turns on delete mode, selectUser then records
 * selectedUser, and deleteMember checks shared devices before calling the server. start registers
 * this object with MessageListenerCenter so events reach it, and stop unregisters it.
 */
package com.galdarix.uhome.uplus.familychat.presentation.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Member;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevice;
import com.galdarix.uhome.uplus.family.domain.usecase.DeleteMember;
import com.galdarix.uhome.uplus.family.domain.usecase.ExitFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamilyMemberList;
import com.galdarix.uhome.uplus.family.domain.usecase.GetShareDeviceInFamily;
import com.galdarix.uhome.uplus.familychat.data.MessageDataHelper;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageListenerCenter;
import com.galdarix.uhome.uplus.familychat.data.listener.OnEventListener;
import com.galdarix.uhome.uplus.familychat.data.listener.OnMessageListener;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FamilyInfoPresenter implements FamilyInfoContract.Presenter,OnMessageListener,OnEventListener {

    private FamilyInfoContract.View view;
    private Context ctx;
    private GetFamilyMemberList familyMemberUseCase;
    private GetCurrentAccount accountUseCase;
    private GetShareDeviceInFamily shareDeviceUseCase;
    private ExitFamily exitFamilyUseCase;
    private DeleteMember deleteMemberUseCase;
    private GetCurrentUser userUseCase;
    private Family family;
    /**
     * Rebuilt on every successful load from the server members plus the inserted entries. The same
     * list object is passed to showAllUserList each time and is the source for
     * getDeleteMemberList.
     */
    private List<Member> memberList = new ArrayList<>();
    /**
     * Holds the one member picked in delete mode; a new pick replaces it, and it is reset to null
     * when delete mode opens or ends.
     */
    private Member selectedUser;
    /**
     * True from getDeleteMemberList until back or a successful delete; it decides whether taps
     * select a member and whether back closes the page.
     */
    private boolean isdeleteStatus;


    public FamilyInfoPresenter(Context ctx,FamilyInfoContract.View view,Family family,GetFamilyMemberList familyMemberUseCase,
                               GetCurrentAccount accountUseCase,GetShareDeviceInFamily shareDeviceUseCase,ExitFamily exitFamilyUseCase,
                               DeleteMember deleteMemberUseCase,GetCurrentUser userUseCase){
        this.ctx = ctx;
        this.view = view;
        this.family = family;
        this.familyMemberUseCase = familyMemberUseCase;
        this.accountUseCase = accountUseCase;
        this.shareDeviceUseCase = shareDeviceUseCase;
        this.exitFamilyUseCase = exitFamilyUseCase;
        this.deleteMemberUseCase = deleteMemberUseCase;
        this.userUseCase = userUseCase;

        // Registers this presenter with its view at construction.
        view.setPresenter(this);
    }


    @Override
    public void start() {
        // Registering here routes chat messages to onReceiver and broadcast events to onEvent; the
        // member list is then fetched.
        MessageListenerCenter.getInstance().setOnMessageListener(this);
        MessageListenerCenter.getInstance().setOnEventListener(this);

        getFamilyMemberList();
    }

    @Override
    public void stop() {
        //移除监听器
        MessageListenerCenter.getInstance().setOnMessageListener(null);
        MessageListenerCenter.getInstance().setOnEventListener(null);
    }


    @Override
    public void clearChatRecord() {
        // Deletes the locally stored messages for this family id; exitFamilyFromServer also calls
        // this once leaving succeeds.
        MessageDataHelper dataHelper = new MessageDataHelper(ctx);
        dataHelper.deleteMessageByFamilyId(family.getFamilyId(),true);
    }



    @Override
    public void updateFamilyName() {
        view.jumpFamilyNameUpdatePage();//去更改名称
    }

    @Override
    public void back() {
        //非删除状态则退出页面
        if (isdeleteStatus) {
            // Leaving delete mode also drops the selection and reloads, so the list returns to its
            // normal state.
            isdeleteStatus = false;
            view.toggleDeleteView(isdeleteStatus);//切换状态
            deleteSelectedMemberList();//清除选中
            getFamilyMemberList();//更新成员列表
        } else {
            view.exit();//退出
        }
    }


    @Override
    public void selectUser(Member user) {
        //删除状态列表处于可选状态
        if (isdeleteStatus) {
            // A later tap in delete mode overwrites this selection.
            view.showSelectedUserList(user);
            selectedUser = user;
        } else {//非自身或管理员允许备注名称
            // Opens the remark page for anyone but oneself; a manager may also open it for their
            // own entry. Both getCurrentUser and isManager block on the account use case.
            if (!getCurrentUser().getId().equals(user.getUserId()) || isManager()) {
                view.jumpUpdateUserRemarkPage(user);
            }
        }
    }

    @Override
    public void selectMemberForDelete() {
        view.toggleDeleteView(true);//打开删除
        deleteSelectedMemberList();//清空选中成员
    }

    @Override
    public void deleteMember() {
        //当前选中的成员为空
        if (selectedUser == null) {
            view.showNoSelectedMemberFail();
        } else {
            // The shared-device lookup decides whether a confirm dialog comes before the server
            // delete.
            getShareDeviceInfamily(ShareDeviceReason.DELETE_MEMBER);//查询设备共享情况
        }
    }



    @Override
    public void confirmDeleteMember() {
        // This runs after the confirm dialog from getShareDeviceInfamily, so selectedUser is still
        // the member shown there.
        deleteMemberFromServer();
    }

    @Override
    public void exitFamily() {
        // Leaving uses the same lookup, but for EXIT_FAMLY the device list is not inspected, so a
        // successful lookup leads straight to the server exit.
        getShareDeviceInfamily(ShareDeviceReason.EXIT_FAMLY);//查询共享设备，准备退出家庭
    }




    @Override
    public void kickedFamily() {
        view.showkickedFamilyTip();
    }

    //开始删除和退出
    enum ShareDeviceReason {
        /**
         * Tells getShareDeviceInfamily which action follows the shared-device lookup.
         */
        EXIT_FAMLY,//退出家庭
        DELETE_MEMBER//删除家庭成员
    }

    @Override
    public void getDeleteMemberList() {
        // Example: with memberList [me, entry from addXiaonaInList, B, add, del], only B is kept.
        // The current user, the inserted entry and the two function entries are all filtered out
        // by user id.
        List<Member> deleteList = new ArrayList<>();//重新组织列表
        for (int i = 0; i < memberList.size(); i++) {
            Member user = memberList.get(i);
            //屏蔽自己、屏蔽小娜
            String id = user.getUserId();
            // This is fetched inside the loop, so the account use case is blocked on once per
            // member.
            String userId = getCurrentUser().getId();
            if (!id.equals(userId) && !"MS_CORTANA".equalsIgnoreCase(id) &&
                    !"add".equals(id) && !"del".equals(id)) {
                deleteList.add(user);
            }
        }
        // Set only after the filtered list is built; from here selectUser treats taps as
        // selections.
        isdeleteStatus = true;//开启删除状态
        view.showDeleteableUserList(deleteList);//显示可操作的删除列表
    }

    //收到一条聊天消息
    @Override
    public void onReceiver(ChatMessage message) {
        // Event type 3 opens the circle page and closes this one; any other message type just
        // reloads the member list.
        if(message.getEventType() == 3){//当前在线收到个离开家庭的通知
            view.jumpCirclePage();
            view.exit();
        }else {//其它对我来说都是成员变化(换头像，改名称),就直接更新列表
            getFamilyMemberList();
        }
    }
    //收到事件
    @Override
    public void onEvent(Intent intent) {
        // Both extras are read before the family check. An event for another family, or one with
        // no familyId, does nothing because equals then returns false.
        String familyId = intent.getStringExtra("familyId");
        String memberId = intent.getStringExtra("memberId");
        //不是本家庭不处理、昵称修改事件、某成员被删除

        if(family.getFamilyId().equals(familyId)){
            String action = intent.getAction();
            switch (action){
                // A rename or an added member only needs a fresh list.
                case "com.galdarix.uhome.uplus.familyMemberNameChanged":case "com.galdarix.uhome.uplus.familyMemberAdd":
                    getFamilyMemberList();
                    break;
                // memberId is compared with the current user, which is fetched synchronously; a
                // match means this user was the one removed.
                case "com.galdarix.uhome.uplus.familyMemberDelete":
                    //自己被移除家庭则退出页面！！！
                    if(userUseCase.executeUseCase().blockingFirst().getId().equals(memberId)){
                        //清除掉聊天记录
                        MessageDataHelper dataHelper = new MessageDataHelper(ctx);
                        dataHelper.deleteMessageByFamilyId(familyId,true);
                        // The family's local chat is cleared before the kicked tip is shown.
                        kickedFamily();
                    }else{
                        //其它的成员都是更改后更新列表
                        getFamilyMemberList();
                    }
                    break;
                // Only an exit by the current user closes the page; other exits reload the list.
                case "com.galdarix.uhome.uplus.familyMemberExit":
                    //自己退出家庭则退出页面
                    if(userUseCase.executeUseCase().blockingFirst().getId().equals(memberId)){
                        //清除掉聊天记录
                        MessageDataHelper dataHelper = new MessageDataHelper(ctx);
                        dataHelper.deleteMessageByFamilyId(familyId,true);
                        kickedFamily();
                    }else{
                        //其它成员退出则更新列表
                        getFamilyMemberList();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    //获取家庭成员列表
    @SuppressLint("CheckResult")
    private void getFamilyMemberList() {
        // Shows loading, fetches on an IO thread and handles the result on the main thread; the
        // CheckResult suppression covers the unused Disposable.
        view.showLoadingIndicator(true);//加载框
        familyMemberUseCase.executeUseCase(family.getFamilyId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            view.showLoadingIndicator(false);//关闭加载框
                            // Clearing first stops repeated loads from piling up duplicate
                            // members.
                            memberList.clear();//清空成员列表
                            memberList.addAll(response);//拼接
                            //添加小娜
                            addXiaonaInList();
                            //添加邀请
                            if(isManager()){
                                // Only a manager gets the entry with id "add".
                                addInsertFuncInList();
                            }
                            //添加删除 群内数量至少两人
                            if(isManager()&&response.size()>= 2){
                                // Example: for a manager whose fetch returns [A, B, C], the insert
                                // at index 1 gives [A, X, B, C], and add and del are then appended
                                // for six entries. A non-manager gets [A, X, B, C]. The size check
                                // counts only the raw response.
                                addDeleteFuncInList();
                            }
                            //根据是否是管理员来显示不同的布局
                            handleByManagerStatus();
                            view.showAllUserList(memberList);
                        },
                        throwable -> {
                            // On failure memberList keeps its previous content and only a failure
                            // prompt is shown.
                            view.showLoadingIndicator(false);
                            //网络获取失败，通过弹出框弹出结果
                            view.showLoadListFail();
                        }
                );
    }

   /**
    * For DELETE_MEMBER, if any shared device is owned by the selected member, the confirm dialog
    * is shown and the lambda returns without deleting; otherwise the delete goes ahead directly.
    */
   private void getShareDeviceInfamily(ShareDeviceReason exitOrDelete) {
       view.showLoadingIndicator(true);
       shareDeviceUseCase.executeUseCase(family.getFamilyId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .subscribe(shareDeviceList -> {
                           view.showLoadingIndicator(false);
                           // Example: devices are owned by A and C and C is selected, so the
                           // second item matches and the confirm view opens. If B is selected,
                           // nothing matches and deleteMemberFromServer runs at once.
                           for (ShareDevice item : shareDeviceList) { //遍历所有共享设备，判断即将被删除的用户是否是共享设备拥有者
                               String userId = item.getDevOwner().getUserId();
                               if(exitOrDelete == ShareDeviceReason.DELETE_MEMBER){
                                   String selectUserId = selectedUser.getUserId();
                                   if (userId.equals(selectUserId)) {
                                       view.showDeleteConfirmView(selectedUser);
                                       return;
                                   }
                               }
                           }
                        if(exitOrDelete == ShareDeviceReason.EXIT_FAMLY){
                            exitFamilyFromServer();
                        }else{
                            deleteMemberFromServer();//直接删除
                        }
                       },
                       throwable -> {
                           view.showLoadingIndicator(false);
                           //网络问题 or 其他问题
                           if("network error".equals(throwable.getMessage())) {
                               view.showNoNetworkFail();
                           }else{
                               view.showOperationFail();
                           }
                       });
   }

    //从服务器退出家庭
    @SuppressLint("CheckResult")
    private void exitFamilyFromServer() {
        view.showLoadingIndicator(true);
        // onNext is ignored; the page reacts only to completion or to an error.
        exitFamilyUseCase.executeUseCase(family.getFamilyId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(),//正常完成
                        throwable -> {
                    // On error the page stays open with a failure prompt.
                    view.showLoadingIndicator(false);
                            view.showOperationFail();
                        },()->{
                    // On completion the family refresh flag is set and the device list refreshed,
                    // then the local chat is cleared and the page closes.
                    FamilyInjection.provideSetIsRefresh().executeUseCase(true);
                    DeviceInjection.provideDeviceInfoRepository().refreshDeviceList();//刷新设备列表
                    view.showLoadingIndicator(false);//关闭滚动框
                            //清除掉聊天记录
                            clearChatRecord();
                            view.jumpCirclePage();//回到家庭圈
                            view.exit();//退出本页面
                        });
    }
    //删除成员
    @SuppressLint("CheckResult")
    private void deleteMemberFromServer() {
        view.showLoadingIndicator(true);//显示加载框
        String familyId = family.getFamilyId();
        // selectedUser must be non-null here. deleteMember checks this, and confirmDeleteMember
        // relies on the selection made before the confirm dialog.
        String memberId = selectedUser.getUserId();
        deleteMemberUseCase.executeUseCase(new DeleteMember.RequestValues
                (familyId,memberId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(Functions.emptyConsumer(),//正常完成
                        throwable -> {
                            view.showLoadingIndicator(false);
                            view.showOperationFail();
                        },()->{
                    view.showLoadingIndicator(false);
                    // A successful delete ends delete mode the same way back does, then reloads
                    // from the server.
                    isdeleteStatus = false;//切换非删除状态
                            view.toggleDeleteView(isdeleteStatus);//切换到正常界面
                            deleteSelectedMemberList();//清除选中的成员
                            getFamilyMemberList();//从服务器拉取最新的列表
                        }
                );
    }
    //将小娜加入到列表中
    private void addXiaonaInList() {
        // The entry goes at index 1, right after the first member, so at least one member is
        // needed; on an empty response nothing is inserted.
        if (memberList.size() >= 1) {
            Member xn = new Member();
            xn.setUserId("MS_CORTANA");
            memberList.add(1, xn);//将小娜插入在第二位置
        }
    }

    //加入添加功能
    public void addInsertFuncInList(){
        // Appended after the members; getDeleteMemberList filters it out by the id "add".
        Member add = new Member();
        add.setUserId("add");
        memberList.add(add);
    }

    //加入删除功能
    public void addDeleteFuncInList(){
        // Also appended at the end; getDeleteMemberList filters it out by the id "del".
        Member delete = new Member();
        delete.setUserId("del");
        memberList.add(delete);
    }




    //根据权限显示不同的布局
    private void handleByManagerStatus() {
        // A manager does not see the leave option but may rename the family; a non-manager sees
        // the leave option and may not rename.
        if(isManager()){
            view.showExitFamilyView(false);
            view.showUpdateFamilyNameView(true);//管理员可以修改
        }else{
            view.showExitFamilyView(true);
            view.showUpdateFamilyNameView(false);//非管理员不可以修改
        }
    }



    //重置被选成员
    private void deleteSelectedMemberList() {
        selectedUser = null;
    }
    //获取当前用户
    private Account getCurrentUser(){
        // Blocks the calling thread until the account use case emits one item; blockingSingle
        // throws if the stream completes with none.
        return  accountUseCase.executeUseCase().blockingSingle();//同步获取
    }

    //是否为当前管理员
    private boolean isManager() {
        String userId = getCurrentUser().getId();
        // An account counts as manager only when its id is non-empty and equals the family's owner
        // id.
        if(!TextUtils.isEmpty(userId) && userId.equals(family.getOwnerId())){
            return true;
        }
        return false;
    }

}
