/*
 * Logs a contact into the chat system in two steps. First, active sends the contact id as a user
 * operation request with code 3 and parses the reply into a Person. Only when that succeeds is the
 * person's password handed to ImClient for the chat login. The logged-in id is kept in preferences
 * under the key "userId": a successful chat login writes it, a failed one deletes it, and
 * getUserId and isOwnAccount read it back.
 */
package com.galdarix.uhome.im;

import android.content.Context;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.db.PreferencesHelper;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.http.IHttpCallBack;
import com.galdarix.uhome.im.http.model.UserOperationModel;
import com.galdarix.uhome.im.http.parser.UserOperationParser;
import com.galdarix.uhome.im.lib.ImClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 账号管理
 * */
public class AccountManager {
	/**
	 * Lazily created shared instance; the private constructor leaves getInstance as the only way
	 * to obtain one.
	 */
	private static AccountManager instance;
	private AccountManager(){
		
	}
	public static AccountManager getInstance(){
		if(instance == null){
			instance = new AccountManager();
		}
		return instance;
	}
	/**
	 * 登录聊天系统
	 * @param contactId 聊天成员号码
	 * */
	public void login(final Context context ,final String contactId,final OperationCallback<OperationResult> callback){
		// Activation has to finish before the chat login because the chat password comes from the
		// Person it returns.
		active(context, contactId, new OperationCallback<DataResult<Person>>() {
			
			@Override
			public void onResult(DataResult<Person> result) {
				if (result.getError() == OperationError.SUCCESS) {
					// Reached only when active's SUCCESS branch ran, which is the only branch that
					// fills the data with the parsed "dataSet" Person.
					String password = result.getData().getPassword();
					ImClient.getInstance().login(contactId, password, new OperationCallback<OperationResult>(){
						@Override
						public void onResult(OperationResult result) {
							if(result.getError() == OperationError.SUCCESS){
								// The stored id is what getUserId and isOwnAccount later read, so
								// it is written only after the chat login reports SUCCESS.
								new PreferencesHelper().putString(context,"userId", contactId);
							}else{//登录时异常，清除数据
								// Clearing the key on a failed login means getUserId falls back to
								// its default instead of returning a stale account.
								new PreferencesHelper().delete(context,"userId");
							}
							if (callback != null) {
								callback.onResult(result);
							}
						}
					});
				}else{
					if (callback != null) {
						// Activation failures reach the caller as FAILURE with a fixed
						// description; the description produced by active is not passed on.
						OperationResult operationResult = new OperationResult();
						operationResult.setError(OperationError.FAILURE);
						operationResult.setDesc("active is failure");
						callback.onResult(operationResult);
					}
				}
			}
		});
	}
	

	
	
	/**
	 * 注销聊天系统
	 * */
	public void logout(OperationCallback<OperationResult> callback){
		ImClient.getInstance().logout(callback);
	}

	
	
	/**
	 * 是否当前登录用户的账号
	 * @param contactId 聊天成员号码
	 * */
	public boolean isOwnAccount(Context c,String contactId){
		String oldContactId = getUserId(c);
		// With no stored id getUserId returns "", so any non-empty contactId gives false.
		return oldContactId.equals(contactId);
	}
	
	
	
	
	
	/**
	 * 获取IM系统登录用户的id
	 * */
	public String getUserId(Context context){
		return getUserId(context, "");
	}
	
	/**
	 * defValue is returned when no "userId" entry has been saved.
	 */
	public String getUserId(Context context,String defValue){
		return new PreferencesHelper().getString(context, "userId", defValue);
	}
	
	
	
	
	
	
	
	/**
	 * Runs the user operation request with mark 3 and the contact id under "userId", then reports
	 * one DataResult, shared by the success and failure paths, through callback.
	 */
	private void active(final Context context ,String userId,final OperationCallback<DataResult<Person>> callback){
		final DataResult<Person> dataResult = new DataResult<Person>();
		
		UserOperationModel uom = new UserOperationModel();
		uom.setCallBack(new IHttpCallBack() {
			@Override
			public void onSuccess(int mark, Header[] headers, byte[] response) {
				String result = null;
				try {
					// If decoding throws, result stays null and that null is still passed to the
					// parser.
					result = new String(response, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// The same code 3 used by fetch tells the parser which operation's reply it is
				// reading.
				UserOperationParser.getInstance().getRetCode(3, result, new OperationCallback<DataResult>() {

					@Override
					public void onResult(DataResult result) {
						switch (result.getError()) {
						case SUCCESS:
							// On SUCCESS the parsed data is cast to a map whose "dataSet" entry is
							// taken as the Person; every other result code falls into FAILURE with
							// no data.
							Map<String, Object> map = (Map<String, Object>) result.getData();
							Person person = (Person) map.get("dataSet");
							dataResult.setData(person);
							dataResult.setDesc(result.getDesc());
							dataResult.setError(OperationError.SUCCESS);
							break;
						case FAILURE:
							dataResult.setData(null);
							dataResult.setDesc(result.getDesc());
							dataResult.setError(OperationError.FAILURE);
							break;
						default:
							dataResult.setData(null);
							dataResult.setDesc(result.getDesc());
							dataResult.setError(OperationError.FAILURE);
							break;
						}
						if (callback != null) {
							callback.onResult(dataResult);
						}
					}
				});
			}
			
			@Override
			public void onFailure(int mark, Header[] headers, byte[] response, Throwable error) {
				dataResult.setData(null);
				// The transport error's text becomes the description, although login replaces it
				// with its own fixed text.
				dataResult.setDesc(error.toString());
				dataResult.setError(OperationError.FAILURE);
				if (callback != null) {
					callback.onResult(dataResult);
				}
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The callback is attached before fetch starts, so the response has a handler when it
		// arrives.
		uom.fetch(3,context,params);
	}
}
