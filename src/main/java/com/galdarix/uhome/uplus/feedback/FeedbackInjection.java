/*
 * Static factories that connect the feedback use cases to their data sources. Each use case is
 * created new on every call. The feedback and app data sources come from their repositories'
 * getInstance methods. SendFeedback is the only use case that needs the app data source, so it
 * alone takes a Context.
 */
package com.galdarix.uhome.uplus.feedback;

import android.content.Context;

import com.galdarix.uhome.uplus.feedback.data.FeedbackRepository;
import com.galdarix.uhome.uplus.feedback.data.app.AppRepository;
import com.galdarix.uhome.uplus.feedback.domain.AppDataSource;
import com.galdarix.uhome.uplus.feedback.domain.FeedbackDataSource;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetFeedbackList;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetGeneralCopywriter;
import com.galdarix.uhome.uplus.feedback.domain.usecase.SendFeedback;

public class FeedbackInjection {

	public static FeedbackDataSource provideFeedbackDataSource() {
		return FeedbackRepository.getInstance();
	}
	
	/**
	 * The context is passed straight to AppRepository.getInstance on every call; nothing is cached
	 * here.
	 */
	public static AppDataSource provideAppDataSource(Context context) {
        return AppRepository.getInstance(context);
	}
	
	public static GetGeneralCopywriter provideGetGeneralCopywriter() {
		return new GetGeneralCopywriter(provideFeedbackDataSource());
	}
	
	public static GetFeedbackList provideGetFeedbackList() {
		return new GetFeedbackList(provideFeedbackDataSource());
	}
	
	public static SendFeedback provideSendFeedback(Context context) {
		return new SendFeedback(provideFeedbackDataSource(), provideAppDataSource(context));
	}
}
