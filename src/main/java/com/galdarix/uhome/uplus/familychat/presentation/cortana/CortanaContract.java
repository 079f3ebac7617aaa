/*
 * Defines the view and presenter pair for the assistant chat screen. The presenter takes typed
 * text, voice input and resend requests, and answers through View calls that show message lists,
 * titles, network warnings and tips. The view receives its presenter through setPresenter.
 */
package com.galdarix.uhome.uplus.familychat.presentation.cortana;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.List;

public interface CortanaContract {

	public interface View extends BaseView<Presenter> {

		/**
		 * Position is an index into the list last passed to showMessageList.
		 */
		public void setListSelection(int position);

		public void showMessageList(List<ChatMessage> list);

		public void showTitleContent(String familyName);

		public void showNetWorkWarningView(boolean show);

		/**
		 * Shown when a history load returns no older rows.
		 */
		public void showMessageLoadOverView();

		public void showDeleteCurrentUserTip(String familyId, String familyName);

		public void exit();

		public void clearInput();

		public void jumpInformationPage(Family family);

		public void showMemberName(Family family);

		public void showInputVerificationErrorTip();

		public void showVolume(int volume);

		public void showNoRecordPermissionErrorTip();

		public void showNoTalkTip();

	}

	public interface Presenter extends BasePresenter {

		public void send(String message);

		public void sendRepeat(ChatMessage message);

		public void checkInformation();

		public void loadMessageRecordDelay();

		public User getCurrentUser();
		public void initCortana(String cortanaW);

		/**
		 * Must run before the start, stop and cancel calls below, because it creates the
		 * recognizer they use.
		 */
		public void initSpeechUnderstander();

		public void startSpeechUnderstander();
		public void stopSpeechUnderstander();

		public void cancelSpeechUnderstander();

		public void stop();

	}

}
