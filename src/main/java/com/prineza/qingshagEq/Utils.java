/*
 * Static helpers for a reader screen. They build the chapter list from a fixed title table, cut to
 * the activity's page count, and load a chapter's text from an asset file named by its index. They
 * also show a notice dialog and keep the reading position (scroll offset and chapter index) in one
 * private preferences file, "StoryBrower", which all four getters and setters share.
 */
package com.prineza.qingshagEq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 辅助类，提供一些有用的静态函数
 */

public class Utils {
	
	private static final String CatalogName = "catalog.txt";
    /**
     * Holds 25 titles in reading order; catalog entry k takes element k, so the page count must
     * not exceed this length.
     */
    private static String[] StoryName = new String[]{"前言 :亚里士多德的挑战",
                                                 "第一章 情绪的功能",
                                                 "第二章 “情绪短路”的解剖学",
                                                 "第三章  智人的愚行",
                                                 "第四章  认识你自己",
                                                 "第五章 激情的奴隶",
                                                 "第六章 统揽全局的能力倾向",
                                                 "第七章 移情之源",
                                                 "第八章  社会交往技能",
                                                 "第九章 欢喜冤家",
                                                 "第十章 用“心”管理",
                                                 "第十一章 精神与治疗",
                                                 "第十二章  家庭的熏陶",
                                                 "第十三章 心理创伤与情感再学习",
                                                 "第十四章 气质不是命中注定的",
                                                 "第十五章 情感文盲的代价",
                                                 "第十六章 情感教育",
                                                 "结　束　语",
                                                 "附录一 什么是情绪",
                                                 "附录二情绪心理的特征",
                                                 "附录三恐惧的神经机制",
                                                 "附录四“格兰特基金会”",
                                                 "附录五“自我科学”的课程",
                                                 "附录六 社会和情感学习的效果",
                                                 "迈向世纪的健康新概念《情感智商》译者序"};
	
	/**
	 * Copies the catalog into a String array of the same size and order, for list or dialog
	 * widgets that take arrays.
	 */
	public static String[] getCatalogString(Activity activity) {
		ArrayList catalog = getCatalog(activity);
		int size = catalog.size();
		String[] result = new String[size];
		for(int i=0; i<size; i++) {
			result[i] = catalog.get(i).toString();
		}
		return result;
	}
	
	/**
	 * The activity must be a Brower, or the cast throws ClassCastException.
	 */
	private static ArrayList getCatalog(Activity activity) {
		ArrayList catalog = new ArrayList();
		int maxPage = ((Brower)activity).mMaxPage;
		activity.getString(R.string.chapter_pre);
		activity.getString(R.string.chapter_after);
		// The pre-increment runs i from 1 to maxPage, so for maxPage 3 the titles at 0, 1 and 2
		// are added; a maxPage above 25 throws ArrayIndexOutOfBoundsException, and 0 gives an
		// empty list.
		for(int i=0; ++i<=maxPage;) {
			catalog.add(StoryName[i-1]);
		}
		return catalog;
	}
	
	public static String getContentString(Activity activity, int chapterIndex) {
		String contents = "";
		// Chapter 3, for example, maps to the asset "3.txt".
		String fileName = chapterIndex + ".txt";
		InputStream in;
		try {
			in = activity.getAssets().open(fileName);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			// Decodes with the platform default charset.
			contents = new String(buffer);
		} catch (IOException e) {
			// On a failed open or read the method returns an empty string, not null; a stream whose
			// read fails is not closed here.
			e.printStackTrace();
		}
		return contents;
	}
	
	public static boolean isConnected(Activity activity){
		boolean connected = false;
		ConnectivityManager connectivityManager = 
			(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // reports connected whether or not a network is available
        if(networkInfo != null && networkInfo.isAvailable()) {
        	connected = true;
        } else {
        	connected = true;
        }
        return connected;
    }
	
	/**
	 * The OK listener is empty, because an AlertDialog button already dismisses the dialog when
	 * clicked.
	 */
	public static void ShowDialog(String msg, Context context){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.notice));
		dialog.setMessage(msg);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		dialog.create().show();
	}
	
	public static int getScrollY(Context context){
		SharedPreferences sp = context.getSharedPreferences("StoryBrower", Context.MODE_PRIVATE);
		// Returns 0, the top of the page, when no offset has been saved yet.
		return sp.getInt("scrollY", 0);
	}
	
	public static void setScrollY(Context context, int scrollY) {
		SharedPreferences sp = context.getSharedPreferences("StoryBrower", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("scrollY", scrollY);
		// commit writes synchronously, so the value is stored before the next getScrollY reads it;
		// its boolean result is not checked.
		spe.commit();
	}

	public static int getTxtIndex(Context context) {
		SharedPreferences sp = context.getSharedPreferences("StoryBrower", Context.MODE_PRIVATE);
		// Returns -1 when no chapter index has been saved, so callers can tell a first launch from
		// chapter 0.
		return sp.getInt("txtName", -1);
	}
	
	public static void setTxtIndex(Context context, int txtIndex) {
		SharedPreferences sp = context.getSharedPreferences("StoryBrower", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("txtName", txtIndex);
		spe.commit();
	}
	
}
