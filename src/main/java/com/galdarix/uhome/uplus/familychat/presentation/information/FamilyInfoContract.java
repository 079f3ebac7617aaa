/*
 * Defines the two sides of the family information screen. The View side is what the presenter
 * drives: loading state, the full or deletable member lists, the selected member, confirm dialogs,
 * failure prompts and page jumps. The Presenter side receives user actions such as selecting a
 * member, entering delete mode, confirming a delete, leaving the family and going back.
 */
package com.galdarix.uhome.uplus.familychat.presentation.information;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.family.domain.model.Member;

import java.util.List;

public interface FamilyInfoContract {

    interface View extends BaseView<Presenter> {
        //显示加载指示框
        void showLoadingIndicator(boolean active);
        //显示所有的成员
        void showAllUserList(List<Member> memberList);
        //显示所有的可删除成员
        void showDeleteableUserList(List<Member> memberList);
        //显示选中的成员
        void showSelectedUserList(Member member);
        //显示点击删除提示框
        void showDeleteConfirmView(Member member);
        //显示提示失败
        void showLoadListFail();
        /**
         * These three failure prompts cover three cases: no member was chosen before a delete, a
         * generic operation failure, and a network failure.
         */
        void showNoSelectedMemberFail();
        void showOperationFail();
        void showNoNetworkFail();

        //显示退出家庭
        void showExitFamilyView(boolean active);
        //显示更改家庭名称
        void showUpdateFamilyNameView(boolean active);
        //显示删除布局
        void toggleDeleteView(boolean active);
        //显示用户更改备注页面
        void jumpUpdateUserRemarkPage(Member user);
        //显示更改家庭名称页面
        void jumpFamilyNameUpdatePage();
        //跳转到列表
        void jumpCirclePage();
        //退出页面
        void exit();
        /**
         * The presenter shows this when an event reports that the current user was removed from
         * this family or left it.
         */
        void showkickedFamilyTip();
    }

    /**
     * Besides BasePresenter's start, stop detaches the presenter from message and event callbacks.
     */
    interface Presenter extends BasePresenter {
        //生命周期
        void stop();
        //清除聊天记录
        void clearChatRecord();
        //更新家庭名称
        void updateFamilyName();
        //先选择成员，展示删除布局
        void selectMemberForDelete();
        //点击确定删除成员
        void confirmDeleteMember();
        //退出家庭
        void exitFamily();
        //被踢出家庭
        void kickedFamily();
        //选择用户进入用户操作页面（备注名或删除）
        void selectUser(Member user);
        //删除成员
        void deleteMember();
        //删除成员操作
        void getDeleteMemberList();
        //退出页面
        void back();
    }
}
