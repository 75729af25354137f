/*
 * Reads and writes the app's settings in one private SharedPreferences file, with a typed setter
 * and getter for each setting. The constructor opens the file and keeps a single Editor that every
 * setter reuses: each setter puts its value, commits it synchronously and then calls apply.
 * Getters read straight from prefs and supply a default for unset keys. Some keys are built by
 * appending int and String arguments to a prefix, and the PositionWeightHeight list is stored as a
 * HexSerializer letter string.
 */
package com.selnevia.Grow_height.modle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

public class PreferenceStore {

    private SharedPreferences prefs;
    /**
     * Shared by all setters; each setter commits before it returns, so no edit is left pending
     * between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * Lint flags an edit() that has no commit or apply; the commits happen later, in each setter.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceStore(Context context) {
        // The file name and every key below are persisted, so renaming one strands values already
        // saved, including spellings like caloresOverHeight.
        this.prefs = context.getSharedPreferences("sportIncreaseHeight", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }


    public void setProgressAllTop(String s, float f) {
        // The prefix ProgressAllTop_IncreaseHeight is separate from the progressAll_IncreaseHeight
        // keys, so these floats never mix with them.
        editor.putFloat("ProgressAllTop_IncreaseHeight" + s, f);
        editor.commit();
        editor.apply();
    }

    public void setIncreaseHeightAppId(String str){
        editor.putString("IncreaseHeightAppID",str);
        editor.commit();
        editor.apply();
    }

    public void setIncreaseHeightBanner(String str){
        editor.putString("IncreaseHeightBanner",str);
        editor.commit();
        editor.apply();
    }

    public void setBmi(float f){
        editor.putFloat("Bmi",f);
        editor.commit();
        editor.apply();
    }

    public void setCaloriesOverHeight(double d, int i, String s) {
        // The double is stored as text: 12.5 with i 3 and s "men" saves "12.5" under
        // caloresOverHeight3men, and getCaloriesOverHeight reads it back as a String.
        editor.putString("caloresOverHeight" + i + s, "" + d);
        editor.commit();
        editor.apply();
    }

    public void setCounterMotion(int i){
        editor.putInt("CounterMotion",i);
        editor.commit();
        editor.apply();
    }

    public void setCounterTime(String str){
        editor.putString("CounterTime",str);
        editor.commit();
        editor.apply();
    }

    public void setHeight(float f){
        editor.putFloat("Height",f);
        editor.commit();
        editor.apply();
    }

    public void setIncreaseHeightInter(String str){
        editor.putString("IncreaseHeightInter",str);
        editor.commit();
        editor.apply();
    }

    public void setIncreaseHeightInterBack(String str){
        editor.putString("IncreaseHeightInterBack",str);
        editor.commit();
        editor.apply();
    }

    public void setLanguage(String str) {
        editor.putString("LANG_IncreaseHeightNewfitofitness", str);
        editor.commit();
        editor.apply();
    }

    public void setMenOrWomens(String str) {
        editor.putString("MenOrWomens", str);
        editor.commit();
        editor.apply();
    }

    public void setMuteBeep(boolean bool){
        editor.putBoolean("MuteBeep",bool);
        editor.commit();
        editor.apply();
    }

    public void setMuteVocal(boolean bool){
        editor.putBoolean("MuteVocal",bool);
        editor.commit();
        editor.apply();
    }

    public void setIncreaseHeightNative(String str) {
        editor.putString("IncreaseHeightNative", str);
        editor.commit();
        editor.apply();
    }

    public void setPositionWeightHeight(ArrayList arrayList) {
        try {
            // If serialization throws, nothing is put and the earlier list stays. A null list is
            // stored as the empty string, which getPositionWeightHeight turns back into null
            // rather than into an empty list.
            editor.putString("PositionWeightHeight", HexSerializer.serialize(arrayList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.commit();
        editor.apply();
    }

    public void setProgressAt(int i, String s, int j) {
        // Shares its key space with the float setProgressAll: setProgressAt(3, "men", v) and
        // setProgressAll("3men", f) write the same key, and SharedPreferences throws
        // ClassCastException when a key is read as the other type.
        editor.putInt("progressAll_IncreaseHeight" + i + s, j);
        editor.commit();
        editor.apply();
    }

    public String getIncreaseHeightAppId(){
        return prefs.getString("IncreaseHeightAppID", "");
    }

    public void setProgressAll(String s, float f) {
        // Float progress is stored under progressAll_IncreaseHeight plus s; getProgressAll(String)
        // reads it, with a default of 0.
        editor.putFloat("progressAll_IncreaseHeight" + s, f);
        editor.commit();
        editor.apply();
    }

    public String getIncreaseHeightBanner(){
        return prefs.getString("IncreaseHeightBanner","");
    }

    public void setIncreaseHeightRewarder(String str){
        editor.putString("IncreaseHeightRewarder",str);
        editor.commit();
        editor.apply();
    }

    public float getBmi(){
        // BMI reads 0 until setBmi stores a value, while getResultBmi defaults to "...".
        return prefs.getFloat("Bmi",0f);
    }

    public void setRewarderState(boolean bool){
        editor.putBoolean("RewarderState",bool);
        editor.commit();
        editor.apply();
    }

    public String getCaloriesOverHeight(int i, String s) {
        // Unset values read as "0.00", a string in the same form the setter writes.
        return prefs.getString("caloresOverHeight" + i + s, "0.00");
    }

    public void setStep(int i, String s, int j) {
        editor.putInt("step_IncreaseHeight" + i+ s, j);
        editor.commit();
        editor.apply();
    }

    public int getCounterMotion(){
        return prefs.getInt("CounterMotion",0);
    }

    public void setStorLink(String str){
        editor.putString("StorLink",str);
        editor.commit();
        editor.apply();
    }

    public String getCounterTime(){
        // Defaults to the text "0", as getWeightChange also does.
        return prefs.getString("CounterTime","0");
    }

    public void setWeight(int i){
        editor.putInt("Weight",i);
        editor.commit();
        editor.apply();
    }

    public float getHeight(){
        // Defaults to 160 until a height is saved; getWeight defaults to 80.
        return prefs.getFloat("Height",160f);
    }

    public void setWeightChange(String str){
        // The key Miness, which getWeightChange reads, does not match the method name.
        editor.putString("Miness",str);
        editor.commit();
        editor.apply();
    }

    public String getIncreaseHeightInter(){
        return prefs.getString("IncreaseHeightInter","");
    }

    public void setBlockApp(boolean bool){
        editor.putBoolean("blockApp",bool);
        editor.commit();
        editor.apply();
    }

    public String getIncreaseHeightInterBack(){
        // Returns the text "false" when unset, unlike the AppId, Banner, Inter, Native and
        // Rewarder getters, which return the empty string.
        return prefs.getString("IncreaseHeightInterBack","false");
    }

    public void setClickLang(boolean bool){
        editor.putBoolean("click_lang",bool);
        editor.commit();
        editor.apply();
    }

    public String getLanguage() {
        return prefs.getString("LANG_IncreaseHeightNewfitofitness", "en");
    }

    public void setIndexLangLoseBelly(int i) {
        editor.putInt("indexLang_Lose_Belly", i);
        editor.commit();
        editor.apply();
    }

    public String getMenOrWomens() {
        // Falls back to ProgramHelper.Gender.girl.toString(), so a stored value is compared as
        // that string.
        return prefs.getString("MenOrWomens", ProgramHelper.Gender.girl.toString());
    }

    public void setInstagramLinkState(boolean bool){
        editor.putBoolean("instagramLink_state",bool);
        editor.commit();
        editor.apply();
    }

    public boolean isMuteBeep(){
        // Beep and voice both default to muted (true) until a setter stores false.
        return prefs.getBoolean("MuteBeep",true);
    }

    public void setInstagramLink(String str) {
        editor.putString("instagramlink", str);
        editor.commit();
        editor.apply();
    }

    public boolean isMuteVocal(){
        return prefs.getBoolean("MuteVocal",true);
    }

    public void setLangSetting(boolean bool){
        editor.putBoolean("lang_Setting",bool);
        editor.commit();
        editor.apply();
    }

    public String getIncreaseHeightNative(){
        return prefs.getString("IncreaseHeightNative","");
    }

    public void setOpenAdsVideo(boolean bool){
        editor.putBoolean("openAdsVideo",bool);
        editor.commit();
        editor.apply();
    }

    public ArrayList getPositionWeightHeight() {
        try {
            // When the key is missing, the default is a serialized empty list, so the result is a
            // new empty ArrayList; an IOException or ClassNotFoundException during decoding also
            // gives an empty list.
            return (ArrayList) HexSerializer.deserialize(prefs.getString("PositionWeightHeight", HexSerializer.serialize(new ArrayList())));
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public void setPositionSelect(int i) {
        editor.putInt("position_select", i);
        editor.commit();
        editor.apply();
    }

    public int getProgressAll(int i, String s) {
        // Reads the int that setProgressAt writes and returns 0 when it is unset.
        return prefs.getInt("progressAll_IncreaseHeight" + i+ s, 0);
    }

    public void setResultBmi(String str) {
        editor.putString("resultBmi", str);
        editor.commit();
        editor.apply();
    }

    public String getInstagramLink() {
        // Unset link getters, here and for StorLink and youtube_link, return the text "stor"
        // rather than an empty string.
        return prefs.getString("instagramlink", "stor");
    }

    public float getProgressAll(String s) {
        return prefs.getFloat("progressAll_IncreaseHeight" + s, 0f);
    }

    public void setSmallPathIcon(String str) {
        editor.putString("small_path_icon", str);
        editor.commit();
        editor.apply();
    }

    public String getIncreaseHeightRewarder(){
        return prefs.getString("IncreaseHeightRewarder","");
    }

    public void setStorState(boolean bool){
        editor.putBoolean("stor_state",bool);
        editor.commit();
        editor.apply();
    }

    public boolean isLangSetting(){
        return prefs.getBoolean("lang_Setting",false);
    }

    public int getStep(int i, String s) {
        // The key is step_IncreaseHeight followed by i and s; for example, i 2 and s "w" give
        // step_IncreaseHeight2w.
        return prefs.getInt("step_IncreaseHeight" + i+ s, 0);
    }

    public void setTutorShow(boolean bool){
        editor.putBoolean("tutorShow",bool);
        editor.commit();
        editor.apply();
    }

    public String getStorLink(){
        return prefs.getString("StorLink","stor");
    }

    public void setYoutubeLinkState(boolean bool){
        editor.putBoolean("youtubeLink_state",bool);
        editor.commit();
        editor.apply();
    }

    public int getWeight(){
        return prefs.getInt("Weight",80);
    }

    public void setYoutubeLink(String str) {
        editor.putString("youtube_link", str);
        editor.commit();
        editor.apply();
    }

    public String getWeightChange(){
        return prefs.getString("Miness","0");
    }

    public boolean isBlockApp(){
        return prefs.getBoolean("blockApp",false);
    }

    public boolean isClickLang(){
        return prefs.getBoolean("click_lang",false);
    }

    public int getIndexLangLoseBelly() {
        return prefs.getInt("indexLang_Lose_Belly", 0);
    }

    public boolean isInstagramLinkState(){
        return prefs.getBoolean("instagramLink_state",false);
    }

    public boolean isStorState(){
        return prefs.getBoolean("stor_state",false);
    }

    public boolean isTutorShow(){
        // The tutorial shows by default until setTutorShow(false) is saved.
        return prefs.getBoolean("tutorShow",true);
    }

    public boolean isYoutubeLinkState(){
        return prefs.getBoolean("youtubeLink_state",false);
    }

    public String getSmallPathIcon() {
        // When unset, returns the four-letter text "null", not a null reference.
        return prefs.getString("small_path_icon", "null");
    }

    public String getResultBmi() {
        return prefs.getString("resultBmi", "...");
    }

    public int getPositionSelect() {
        // Returns -1 when no position has been saved, so an unset value can be told apart from
        // index 0.
        return prefs.getInt("position_select", -1);
    }

    public String getYoutubeLink(){
        return prefs.getString("youtube_link","stor");
    }
}
