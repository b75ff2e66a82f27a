/*
 * Supplies the media-welcome ad list as JSON for ad type "4", marked as local data that is neither
 * fetched from the network nor downloaded. getAdListJson takes the inherited getAdList result and,
 * depending on the only-one switch, cuts it to one entry or tops it up to four with entries from
 * AdDataManager's welcome empty result. getAdCount reports the matching 1 or 4.
 */
package com.jalnoren.plugin.babybusad.welcome;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.babybusad.data.AdDataManager;
import com.jalnoren.plugin.babybusad.provider.BaseAdProvider;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：欢迎页适配器
 */
public class WelcomeAdProvider extends BaseAdProvider{
    public WelcomeAdProvider(){
        // 本地数据-左下角
        adTag = "\u672c\u5730\u6570\u636e-\u5de6\u4e0b\u89d2";
        isNetData = false;
        isDownload = false;
        isLocalData = true;
        super.setAdType("4");
    }

    /**
     * 获取媒体欢迎页JSON字符串
     */
    @Override
    public String  getAdListJson(){
        List<ADMediaBean> list = getAdList();
        if(list == null || list.size() == 0){
            // A null or empty list is replaced entirely by the welcome empty result from
            // AdDataManager.
            return AdDataManager.getInstance().getEmptyResult("4");
        } else {
            if(AdManagerPao.isMediaWelcomReOnlyOne()){
                // In only-one mode, just the first entry is serialized.
                List<ADMediaBean> temp = list.subList(0, 1);
                return new Gson().toJson(temp);
            } else{
                // The target size is 4, matching getAdCount; a list already holding 4 or more is
                // returned unchanged, with no fillers.
                int diff = 4 - list.size();
                if(diff <= 0){
                    return new Gson().toJson(list);
                } else{
                    // Fillers come from the welcome empty result. If that result is empty or
                    // parses to no entries, the short list is returned as it is.
                    String lastData = AdDataManager.getInstance().getEmptyResult("4");
                    if(TextUtils.isEmpty(lastData)){
                        return new Gson().toJson(list);
                    }
                    List<ADMediaBean> newList = new Gson().fromJson(lastData, new TypeToken<List<ADMediaBean>>(){}.getType());
                    if(newList == null || newList.size() == 0){
                        return new Gson().toJson(list);
                    }
                    List<String> keys = new ArrayList<>();
                    //当前推荐列表
                    for(ADMediaBean adMediaBean : list){
                        keys.add(adMediaBean.getAppKey());
                    }
                    // A filler is skipped if its appKey is empty or already in the list. Example:
                    // current keys A and B with fillers A, C, D and E give A, B, C and D, and the
                    // loop stops at four.
                    for(ADMediaBean preAdMediaBean : newList){
                        if(TextUtils.isEmpty(preAdMediaBean.getAppKey())){
                            continue;
                        }
                        if(!keys.contains(preAdMediaBean.getAppKey())){
                            list.add(preAdMediaBean);
                            keys.add(preAdMediaBean.getAppKey());
                            if(list.size() == 4){
                                break;
                            }
                        }
                    }
                    return new Gson().toJson(list);
                }
            }
        }
    }

    /**
     * 获取媒体欢迎页广告个数
     */
    @Override
    public int getAdCount(){
        if(AdManagerPao.isMediaWelcomReOnlyOne()){
            return 1;
        } else{
            return 4;
        }
    }

}
