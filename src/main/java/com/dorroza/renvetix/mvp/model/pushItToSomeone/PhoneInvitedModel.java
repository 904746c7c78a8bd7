/*
 * Reads every phone entry from the device contacts provider into an in-memory list, then turns
 * that list into a sorted, sectioned list for display. loadPhoneData must run first, because
 * selectAllPhoneInvited only reads what the load has collected. Each load appends to the same
 * list, and nothing here empties it. Each entry carries a flag that MyPinyinTool builds from the
 * display name, and both the sort and the section headers use that flag.
 */
package com.dorroza.renvetix.mvp.model.pushItToSomeone;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dorroza.renvetix.mvp.bean.pushItToSomeone.PhoneData;
import com.dorroza.renvetix.mvp.bean.pushItToSomeone.PhoneInvited;
import com.dorroza.renvetix.tools.MyPinyinTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneInvitedModel {

    private List<PhoneData> phoneDataList = new ArrayList<>();

    private Activity mActivity = null;

    /**
     * 获取本地通讯录手机号码
     */
    public void loadPhoneData(Activity activity) {
        mActivity = activity;
        ContentResolver contentResolver = activity.getContentResolver();
        // Passing null for projection, selection and sort order asks for all columns of all phone
        // rows, in the provider's default order. A contact with two numbers gives two rows, so it
        // becomes two entries.
        Cursor cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,null,null,null);
        // A null cursor leaves the list as it was.
        if(cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            //获取联系人姓名
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            //获取联系人号码
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            PhoneData addData = new PhoneData();
            addData.setDisplayName(displayName);
            addData.setPhoneNumber(phoneNumber);
            addData.setFlag(MyPinyinTool.getFirstPinyinChat(displayName));

            phoneDataList.add(addData);
        }
        cursor.close();
    }

    public List<PhoneInvited> selectAllPhoneInvited() {
        List<PhoneInvited> rtnList = new ArrayList<>();

        // Sorts in place by PhoneData's natural ordering, so the stored list stays sorted after
        // this call.
        Collections.sort(phoneDataList);

        // Starting at null gives the first entry a header. A header goes in whenever an entry's
        // flag differs from the previous one, so there is one header per flag only if the sort
        // places equal flags together. For example, flags A, A, B give header A, entry 0, entry 1,
        // header B, entry 2.
        String flag = null;
        int len = phoneDataList.size();
        for(int i = 0; i < len; ++i) {
            PhoneData data = phoneDataList.get(i);
            if(!data.getFlag().equals(flag)) {
                flag = data.getFlag();
                PhoneInvited addFlag = new PhoneInvited();
                addFlag.setFlag(true);
                addFlag.setFlagText(data.getFlag());
                rtnList.add(addFlag);
            }
            PhoneInvited addData = new PhoneInvited();
            addData.setDisplayName(data.getDisplayName());
            addData.setPhoneNumber(data.getPhoneNumber());
            // The number is the index in the sorted data list, not in the result list, so inserted
            // headers do not shift it.
            addData.setIntroduceText("介绍文本" + i);
            addData.setHaveAdd(false);
            addData.setHeadImage(null);
            rtnList.add(addData);
        }

        return rtnList;
    }

}
