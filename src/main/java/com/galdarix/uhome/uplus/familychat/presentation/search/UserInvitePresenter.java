/*
 * Finds a user by phone number and invites them into a family. start loads the current account and
 * the family's member list in the background. searchUser checks the number and looks the user up,
 * storing the result as the pending member and switching the view to the add page, and addUser
 * then invites that member. The preloaded account and member list are used only to explain an
 * invite failure, and isAddView tracks which page back() should leave.
 */
package com.galdarix.uhome.uplus.familychat.presentation.search;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.family.domain.model.Member;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamilyMemberList;
import com.galdarix.uhome.uplus.family.domain.usecase.InviteUser;
import com.galdarix.uhome.uplus.user.domain.FindUserByPhone;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UserInvitePresenter implements UserInviteContract.Presenter{

    private String familyId;

    /**
     * Null until the account request succeeds, and stays null if it fails, in which case isOwn
     * returns false.
     */
    private Account currentAccount;

    /**
     * Replaced wholesale on each successful load. It stays empty on failure, so isMember then
     * returns false.
     */
    private List<Member> memberList = new ArrayList<>();

    /**
     * The looked-up user, built in loadMember and read by getName, addUser, isOwn and isMember, so
     * addUser must follow a successful search.
     */
    private Member user;

    private UserInviteContract.View view;

    private GetCurrentAccount accountUseCase;

    private FindUserByPhone findUserUseCase;

    private InviteUser inviteUserUseCase;

    private GetFamilyMemberList familyMemberUseCase;

    /**
     * True while the add-user view is shown after a successful search, so that back() returns to
     * the search view before leaving.
     */
    private boolean isAddView;

    public UserInvitePresenter(UserInviteContract.View view, String familyId, GetCurrentAccount accountUseCase,
                               FindUserByPhone findUserUseCase, InviteUser inviteUserUseCase,
                               GetFamilyMemberList familyMemberUseCase) {
        this.view = view;
        this.familyId = familyId;
        this.accountUseCase = accountUseCase;
        this.findUserUseCase = findUserUseCase;
        this.inviteUserUseCase = inviteUserUseCase;
        this.familyMemberUseCase = familyMemberUseCase;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Both requests run concurrently, and neither waits for the other.
        getCurrentAccount();
        getFamilyMemberList();
    }

    private void getCurrentAccount() {
        // 获取当前账号信息
        accountUseCase.executeUseCase().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(account -> {
                    currentAccount = account;
                },
                throwable -> {
                    // 出现异常什么也不做
                });
    }

    private void getFamilyMemberList() {
        view.showLoadingIndicator(true);
        familyMemberUseCase.executeUseCase(familyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    view.showLoadingIndicator(false);
                    memberList.clear();
                    memberList.addAll(response);
                },
                throwable -> {
                    view.showLoadingIndicator(false);
                    // 出现异常什么也不做
                });
    }

    private void loadMember(String account) {
        view.showLoadingIndicator(true);

        findUserUseCase.executeUseCase(new FindUserByPhone.RequestValues(account)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(userInfo -> {
                    user = new Member();
                    user.setUserId(userInfo.getAccount().getId());
                    user.setName(userInfo.getRealName());
                    user.setPortraits(userInfo.getAvatarUrl());
                    user.setMobile(userInfo.getAccount().getPhone());
                },
                throwable -> {
                    view.showLoadingIndicator(false);
                    if ("network error".equals(throwable.getMessage())) {
                        view.showNetworkFail();
                    } else {
                        // Any lookup error other than the exact "network error" message is
                        // reported through showPhoneExistFail.
                        view.showPhoneExistFail();
                    }
                }, () -> {
                    view.showLoadingIndicator(false);
                    String name = getName();
                    view.showAddUserView(name, user.getPortraits());
                    isAddView = true;
                });


    }

    /**
     * Falls back to the mobile number when the user has no real name.
     */
    private String getName(){
        String name = user.getName();
        if (name == null) {
            name = user.getMobile();
        }
        return name;
    }

    /**
     * Accepts exactly eleven digits starting with 1. For example, "13812345678" matches, while
     * "23812345678" or a ten-digit number does not.
     */
    public  boolean isPhone(String phoneNum) {
        if (phoneNum == null) {
            return false;
        }
        String regex = "^1\\d{10}$";
        return Pattern.matches(regex, phoneNum);
    }

    /**
     * From the add view, the first back returns to the search view and clears the flag, and a
     * second back leaves for the information page.
     */
    @Override
    public void back() {
        if (isAddView) {
            view.showSearchUserView();
            isAddView = false;
        } else {
            view.showInformationPage();
        }
    }


    @Override
    public void searchUser(String phone) {
        if (TextUtils.isEmpty(phone)) {
            view.showInputEmptyFail();
        } else if (!isPhone(phone)) {
            view.showInputNoPhoneFail();
        } else {
            loadMember(phone);
        }
    }

    @Override
    public void addUser() {
        view.showLoadingIndicator(true);

        String name = getName();
        // 手机号作为名称时隐藏中间四位
        if (isPhone(name)) {
            // A matching name is always eleven characters, so both substrings are in range.
            // "13812345678" becomes "138" + "****" + "5678".
            name = name.substring(0, 3) + "****" + name.substring(7, name.length());
        }

        inviteUserUseCase.executeUseCase(new InviteUser.RequestValues(familyId, user.getUserId(), name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(),
                        throwable -> {
                            throwable.printStackTrace();
                            view.showLoadingIndicator(false);
                            if ("network error".equals(throwable.getMessage())) {
                                view.showNetworkFail();
                            } else {
                                // Failure reasons are worked out locally, in this order: inviting
                                // oneself, then inviting an existing member, otherwise a generic
                                // failure.
                                if (isOwn()) {
                                    view.showNoAddOwnFail();
                                } else if (isMember()) {
                                    view.showNoAddExistFail();
                                } else {
                                    view.showAddUserFail();
                                }
                            }
                        },
                        () -> {
                            view.showLoadingIndicator(false);
                            view.showInformationPage();
                        });
    }

    private boolean isOwn() {
        // Compares by user id, and is false when the account never loaded.
        return currentAccount != null && user.getUserId().equals(currentAccount.getId());
    }

    private boolean isMember() {
        for (Member member : memberList) {
            if (member.getUserId().equals(user.getUserId())) {
                return true;
            }
        }
        return false;
    }
}
