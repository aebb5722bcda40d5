/*
 * Shows small pick-one dialogs for account details and saves or restores the access token and id
 * in an AES-encrypted file on external storage. Both dialog methods build a fresh Dialog into the
 * shared static sCurDialog and pass the chosen string to the caller's listener before dismissing
 * it. writeAccountToFile and readAccountFromFile share the folder from getAccountFolderName, the
 * .settings name and the key string, so what one writes the other loads back into UserPreferences.
 */
package com.pridalio.comico.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.pridalio.comico.R;
import com.pridalio.comico.crypto.AesCipher;
import com.pridalio.comico.widget.YearPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

public class AccountHelper
{
	/**
	 * Holds the most recently shown dialog; click handlers dismiss whatever this refers to at
	 * click time, so opening a second dialog replaces the reference.
	 */
	static Dialog sCurDialog;

	public interface OnCompletedListener
	{
		public void onCompleted(String value);
	} 

	public static void showBirthdayDialog(final Context context, String defaultValue, final OnCompletedListener listener)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.yearpicker_popup, null);
		final YearPicker yearPicker = (YearPicker)view.findViewById(R.id.yearpicker);
		yearPicker.setData(defaultValue);

		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onCompleted(yearPicker.getSelectedYear());
				sCurDialog.dismiss();
			}
		});

		sCurDialog = new Dialog(context);
		// requestFeature must run before setContentView or Android throws; the width comes from a
		// dimension resource and the height wraps the content.
		sCurDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sCurDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		sCurDialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.popup_account_width), LayoutParams.WRAP_CONTENT);
		sCurDialog.setContentView(view); 
		sCurDialog.show();
	}
	
	public static void showGenderDialog(final Context context, final OnCompletedListener listener)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.genderpicker_popup, null);
		view.findViewById(R.id.male).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener gets the localized string resource rather than a code, so its value
				// depends on the current language.
				listener.onCompleted(context.getResources().getString(R.string.male));
				sCurDialog.dismiss();
			}
		});

		view.findViewById(R.id.female).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onCompleted(context.getResources().getString(R.string.female));
				sCurDialog.dismiss();
			}
		});

		sCurDialog = new Dialog(context);
		sCurDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		sCurDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sCurDialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.popup_account_width), LayoutParams.WRAP_CONTENT);
		sCurDialog.setContentView(view);
		sCurDialog.show();
	}
	
	public static void writeAccountToFile()    
	{  
		FileWriter fr = null;
		try{
			JSONObject json = new JSONObject();
			json.put("accessToken", UserPreferences.getAccesstoken());
			json.put("neoIdNo", UserPreferences.getNeoId());
			// The key string here must match the one in readAccountFromFile, or files written
			// before a change cannot be decrypted.
			String text = AesCipher.encryptAes("YOUR_AES_KEY_16B", json.toString());
		
			// 외부 저장소 경로
			File sdcard = new File(Environment.getExternalStorageDirectory(), "/" + getAccountFolderName() +"/");
			if (!sdcard.exists())
			{
				// mkdirs creates any missing parents; if the folder still cannot be made,
				// FileWriter throws and the catch prints it.
				sdcard.mkdirs();
			}
			
			// 외부 저장소에 파일을 생성한다. (같은 이름의 파일이 존재하면 덮어쓴다.)
			File file = new File(sdcard, ".settings");
			// FileWriter를 이용해 파일에 쓴다.
			fr = new FileWriter(file);
			fr.write(text);
			fr.flush();
			fr.close();
		}catch(Exception e){
			// Any JSON, cipher or I/O failure is printed and swallowed, so callers get no result.
			e.printStackTrace();
		}finally {
			if (fr != null) {
				try {
			    	fr.close();  
			    } catch (Exception ex) {}  
			}
		}
	}	
	
	public static void readAccountFromFile()  
	{  
		FileReader fr = null;
		
		try{
			// 외부 저장소 경로
			File sdcard = new File(Environment.getExternalStorageDirectory(), "/" + getAccountFolderName() + "/" + ".settings");
			
			//토큰파일이 있는지 
			if (!sdcard.exists())
			{
				// With no saved file, preferences are left as they are.
				return;
			}
			
			FileInputStream is = new FileInputStream(sdcard);
			// available() is used as the file length, and one read call fills the buffer before it
			// is decoded as UTF-8.
			int len = is.available();
			byte[] buffer = new byte[len];
			is.read(buffer);
			is.close();
			
			String str = AesCipher.decryptAes("YOUR_AES_KEY_16B", new String(buffer, "UTF-8"));
			AppLog.i("decrypt "+str);
			JSONObject json = new JSONObject(str);
			// isNull is true for a missing key and for a JSON null, so only fields present in the
			// file overwrite stored values.
			if(!json.isNull("accessToken"))
				UserPreferences.setAccesstoken(json.getString("accessToken"));
			if(!json.isNull("neoIdNo"))
				UserPreferences.setNeoId(json.getString("neoIdNo"));

		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (fr != null) {
				try {
					fr.close();  
			    } catch (Exception ex) {}  
			}
		}
	}

	private static String getAccountFolderName() {
		// The folder depends on AppConfig.isAdultFeature, so each mode keeps its own .settings
		// file.
		return (AppConfig.isAdultFeature() ? "es_comico_plus" : "es_comico");
	}
}
