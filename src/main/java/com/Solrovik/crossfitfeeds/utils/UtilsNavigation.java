/*
 * Builds the app's dialog screens as ready-to-show DialogFragment objects. Each static method gets
 * a fragment from its class's newInstance factory, applies STYLE_NORMAL with the NoActionBar
 * dialog theme to most of them, and passes in any model object, repository or id through setters
 * before returning it. Three methods pick the fragment class from an integer type code and return
 * null when no case matches. The class holds no fields, so calls are independent of one another
 * and can happen in any order. The Dialog* confirmation and picker classes are returned as their
 * own factories build them, without a theme set here.
 */
package com.Solrovik.crossfitfeeds.utils;

import android.support.v4.app.DialogFragment;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.WODMachine.WMExercise;
import com.Solrovik.crossfitfeeds.WODMachine.WMWod;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsRepository;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesRepository;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.timers.TimerBase;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentAddAdmin;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentAddCoach;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentAddScoreRecord;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentAddScoreWOD;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentBoxPicker;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCommentsList;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateBox;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateDailyWOD;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateWOD;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentExercisePicker;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentLikesList;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentPostMessage;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentRecordCalcDialog;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentRecordPercentageDialog;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentScoreAddedBase;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentScoreAddedRecord;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentScoreAddedWOD;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTimerAmrap;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTimerEmotm;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTimerStations;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTimerStopWatch;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTimerTabata;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTimers;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTopBenchmarkWODsDialog;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTopBoxesDialog;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTopDailyWODsDialog;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentTopUsersDialog;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentUpdateBox;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentUpgradeToPro;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentWMGeneratedCard;
import com.Solrovik.crossfitfeeds.ui.fragments.FragmentWMGeneratedWOD;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogChangeSharing;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogCustomExercise;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDeleteExercise;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDeleteNotifications;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDeletePost;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogForgotPassword;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogOfficialBox;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPostComment;

public class UtilsNavigation {

    /**
     * The mode is passed to setmSource without any range check, so any int reaches the dialog;
     * getTopBenchmarkWodsFragment follows the same pattern.
     */
    public static DialogFragment getTopDailyWodsFragment(int mode) {

        FragmentTopDailyWODsDialog dialog = FragmentTopDailyWODsDialog.newInstance();
        dialog.setmSource(mode);
        // DialogFragment.setStyle has effect only if it is called before the fragment creates its
        // dialog, so the theme is applied here, before the caller shows the fragment.
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getTopBenchmarkWodsFragment(int mode) {
        FragmentTopBenchmarkWODsDialog dialog = FragmentTopBenchmarkWODsDialog.newInstance();
        dialog.setmSource(mode);
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getTopUsersFragment() {
        FragmentTopUsersDialog dialog = FragmentTopUsersDialog.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getTopBoxesFragment(){
        FragmentTopBoxesDialog dialog  = FragmentTopBoxesDialog.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getUpgradeToProFragment(){
        FragmentUpgradeToPro dialog  = FragmentUpgradeToPro.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getRecordsOneRepMaxFragment(){
        FragmentRecordCalcDialog dialog  = FragmentRecordCalcDialog.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getRecordsPercentageFragment(){
        FragmentRecordPercentageDialog dialog  = FragmentRecordPercentageDialog.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getPickBoxedFragment(){

        FragmentBoxPicker dialog = FragmentBoxPicker.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * The comments repository is handed over by setter after construction; getLikesListFragment
     * does the same with an ILikesRepository.
     */
    public static DialogFragment getCommentsListFragment(ICommentsRepository repository){
        FragmentCommentsList dialog = FragmentCommentsList.newInstance();
        dialog.setmRepository(repository);
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getLikesListFragment(ILikesRepository repository){
        FragmentLikesList dialog = FragmentLikesList.newInstance();
        dialog.setmRepository(repository);
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * Picks the confirmation screen from type: 0 builds FragmentScoreAddedWOD and 1 builds
     * FragmentScoreAddedRecord, both created with the box string. Any other type, for example 2,
     * matches no case, so dialog stays null and null is returned; callers must pass 0 or 1 or
     * handle null.
     */
    public static DialogFragment getScoreAddedFragment(String box, int type){

        // Declared as the shared base type so that either subclass can leave through the single
        // return below.
        FragmentScoreAddedBase dialog = null;

        switch (type){
            case 0:
                dialog = FragmentScoreAddedWOD.newInstance(box);
                dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
                break;
            case 1:
                dialog = FragmentScoreAddedRecord.newInstance(box);
                dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
                break;
        }
        return dialog;
    }

    /**
     * Blank score form with no WOD data and no compound id set.
     */
    public static DialogFragment getAddScoreFragment() {
        FragmentAddScoreWOD wod = FragmentAddScoreWOD.newInstance();
        wod.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return wod;
    }

    /**
     * A null wod gives the same result as the no-argument overload. A non-null wod is loaded into
     * the form through setWodData after the theme is set.
     */
    public static DialogFragment getAddScoreFragment(AppWOD wod) {
        FragmentAddScoreWOD dialog = FragmentAddScoreWOD.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        if (wod != null) {
            dialog.setWodData(wod);
        }
        return dialog;
    }

    /**
     * The box string becomes the fragment's compound id rather than WOD data;
     * getCreateDailyWODFragment(String) binds a box in the same way.
     */
    public static DialogFragment getAddScoreFragment(String box) {
        FragmentAddScoreWOD wod = FragmentAddScoreWOD.newInstance();
        wod.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        wod.setmCompoundId(box);
        return wod;
    }

    /**
     * Editing uses FragmentUpdateBox, while getCreateBoxFragment(Box) below uses
     * FragmentCreateBox; both receive the Box through setmBox.
     */
    public static DialogFragment getEditBoxFragment(Box box){
        FragmentUpdateBox dialog = FragmentUpdateBox.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        dialog.setmBox(box);
        return dialog;
    }

    /**
     * Create form with no Box set.
     */
    public static DialogFragment getCreateBoxFragment(){
        FragmentCreateBox dialog = FragmentCreateBox.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getCreateBoxFragment(Box box){
        FragmentCreateBox dialog = FragmentCreateBox.newInstance();
        dialog.setmBox(box);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * Picks the editor from the post's type: 0, 1 and 5 open FragmentAddScoreWOD, 2 opens
     * FragmentAddScoreRecord, and 6 opens FragmentCreateWOD. Any other type, for example 3,
     * returns null. iPostObject and its post must be non-null, and getObject() must return the
     * class each case casts to, or the cast throws ClassCastException.
     */
    public static DialogFragment getEditPostFragment(IPostObject iPostObject) {
        switch(iPostObject.getPost().getmPostType()){
            case 0:
            case 1:
            case 5:
                // Cases 0 and 1 fall through into case 5, so all three types share this branch.
                FragmentAddScoreWOD wod = FragmentAddScoreWOD.newInstance();
                wod.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
                wod.setWodData((AppWOD) iPostObject.getObject());
                return wod;
            case 2:
                // Unlike getAddRecordScoreFragment(PersonalRecord), this branch does not call
                // setIsAddingScore(true), so the flag keeps the fragment's default.
                FragmentAddScoreRecord record = FragmentAddScoreRecord.newInstance();
                record.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
                record.setPersonalRecordData((PersonalRecord) iPostObject.getObject());
                return record;
            case 6:
                FragmentCreateWOD dialog = FragmentCreateWOD.newInstance();
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
                dialog.setmWOD((BenchmarkWOD) iPostObject.getObject());
                return dialog;
        }
        return null;
    }

    /**
     * Picks the timer screen from timer.getmType(): 0 stopwatch, 1 AMRAP, 2 Tabata, 3 stations and
     * 4 EMOTM. Any other type returns null. timer must be non-null because getmType is called on
     * it directly. Every branch sets the same three values: timer, wod and exercise.
     */
    public static DialogFragment getTimerFragment(TimerBase timer, AppWOD wod, Exercise exercise){
        switch (timer.getmType()){
            case 0:
                FragmentTimerStopWatch dialog = FragmentTimerStopWatch.newInstance();
                dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
                dialog.setmTimer(timer);
                dialog.setmWod(wod);
                dialog.setmExercise(exercise);
                return dialog;
            case 1:
                FragmentTimerAmrap dialog1 = FragmentTimerAmrap.newInstance();
                dialog1.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
                dialog1.setmTimer(timer);
                dialog1.setmWod(wod);
                dialog1.setmExercise(exercise);
                return dialog1;
            case 2:
                FragmentTimerTabata dialog2 = FragmentTimerTabata.newInstance();
                dialog2.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
                dialog2.setmTimer(timer);
                dialog2.setmWod(wod);
                dialog2.setmExercise(exercise);
                return dialog2;
            case 3:
                FragmentTimerStations dialog3 = FragmentTimerStations.newInstance();
                dialog3.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
                dialog3.setmTimer(timer);
                dialog3.setmWod(wod);
                dialog3.setmExercise(exercise);
                return dialog3;
            case 4:
                FragmentTimerEmotm dialog4 = FragmentTimerEmotm.newInstance();
                dialog4.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
                dialog4.setmTimer(timer);
                dialog4.setmWod(wod);
                dialog4.setmExercise(exercise);
                return dialog4;
        }
        return null;
    }

    /**
     * Shows a whole generated WMWod; getWODMachineCardFragment below shows a single WMExercise
     * card.
     */
    public static DialogFragment getWODMachineFragment(WMWod wod){
        FragmentWMGeneratedWOD dialog = FragmentWMGeneratedWOD.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        dialog.setmWod(wod);
        return dialog;
    }

    public static DialogFragment getWODMachineCardFragment(WMExercise card){
        FragmentWMGeneratedCard dialog = FragmentWMGeneratedCard.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        dialog.setmExercise(card);
        return dialog;
    }

    /**
     * Empty creation form. getEditWODFragment and case 6 of getEditPostFragment build the same
     * class with a BenchmarkWOD set.
     */
    public static DialogFragment getCreateWODFragment(){
        FragmentCreateWOD dialog = FragmentCreateWOD.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * First of three overloads: blank form. The next two either prefill a DailyWOD or bind a box
     * through the compound id.
     */
    public static DialogFragment getCreateDailyWODFragment(){
        FragmentCreateDailyWOD dialog = FragmentCreateDailyWOD.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * Loads the existing DailyWOD through setmWOD before the theme is set. The order does not
     * matter because nothing is shown until the caller shows the fragment.
     */
    public static DialogFragment getCreateDailyWODFragment(DailyWOD mDailyWod) {
        FragmentCreateDailyWOD dialog = FragmentCreateDailyWOD.newInstance();
        dialog.setmWOD(mDailyWod);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;

    }

    public static DialogFragment getCreateDailyWODFragment(String box) {
        FragmentCreateDailyWOD dialog = FragmentCreateDailyWOD.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        dialog.setmCompoundId(box);
        return dialog;

    }

    /**
     * New message form. The overload below loads an existing Message for editing.
     */
    public static DialogFragment getPostMessageFragment(){
        FragmentPostMessage dialog = FragmentPostMessage.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getPostMessageFragment(Message message){
        FragmentPostMessage dialog = FragmentPostMessage.newInstance();
        dialog.setmMessage(message);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getEditWODFragment(BenchmarkWOD wod) {
        FragmentCreateWOD dialog = FragmentCreateWOD.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        dialog.setmWOD(wod);
        return dialog;
    }

    public static DialogFragment getAddAdminFragment() {
        FragmentAddAdmin dialog = FragmentAddAdmin.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getAddCoachFragment() {
        FragmentAddCoach dialog = FragmentAddCoach.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * Blank record form with no PersonalRecord set.
     */
    public static DialogFragment getAddRecordScoreFragment() {
        FragmentAddScoreRecord dialog = FragmentAddScoreRecord.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * Sets setIsAddingScore(true) before loading the record. This is what separates adding a score
     * to an existing record from editing one through getEditPostFragment.
     */
    public static DialogFragment getAddRecordScoreFragment(PersonalRecord pr) {
        FragmentAddScoreRecord dialog = FragmentAddScoreRecord.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        dialog.setIsAddingScore(true);
        dialog.setPersonalRecordData(pr);
        return dialog;
    }

    /**
     * Wraps the exercise in a new PersonalRecord, so the record form opens for that exercise
     * without an existing record.
     */
    public static DialogFragment getAddExerciseScoreFragment(Exercise exercise) {
        FragmentAddScoreRecord dialog = FragmentAddScoreRecord.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        dialog.setPersonalRecordData(new PersonalRecord(exercise));
        return dialog;
    }

    /**
     * Same as the one-argument overload, but boxId is stored as the compound id on the new record
     * itself rather than on the fragment, unlike getAddScoreFragment(String).
     */
    public static DialogFragment getAddExerciseScoreFragment(Exercise exercise, String boxId) {
        FragmentAddScoreRecord dialog = FragmentAddScoreRecord.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        PersonalRecord personalRecord = new PersonalRecord(exercise);
        personalRecord.setCompoundId(boxId);
        dialog.setPersonalRecordData(personalRecord);
        return dialog;
    }

    /**
     * Timer list for a WOD; only the wod is set. The Exercise overload below sets only the
     * exercise. getTimerFragment later takes both values, either of which may be unset.
     */
    public static DialogFragment getTimersFragment(AppWOD wod) {
        FragmentTimers dialog = FragmentTimers.newInstance();
        dialog.setmWod(wod);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    public static DialogFragment getTimersFragment(Exercise exercise) {
        FragmentTimers dialog = FragmentTimers.newInstance();
        dialog.setmExercise(exercise);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }

    /**
     * From here down, the Dialog* classes are returned as their own newInstance builds them, with
     * no setStyle call in this class.
     */
    public static DialogFragment getConfirmOfficialBoxFragment(){
        DialogFragment dialog = DialogOfficialBox.newInstance();
        return dialog;
    }

    public static DialogFragment getForgotPasswordFragment() {
        DialogFragment dialog = DialogForgotPassword.newInstance();
        return dialog;
    }

    /**
     * The value is passed straight to DialogCustomExercise's factory.
     */
    public static DialogFragment getNewExerciseFragment(String value) {
        DialogFragment dialog = DialogCustomExercise.newInstance(value);
        return dialog;
    }

    public static DialogFragment getAddCommentFragment() {
        return DialogPostComment.newInstance();
    }

    public static DialogFragment getDeletePostFragment() {
        return DialogDeletePost.newInstance();
    }

    public static DialogFragment getDeleteExerciseFragment() {
        return DialogDeleteExercise.newInstance();
    }

    public static DialogFragment getDeleteNotificationsFragment() {
        return DialogDeleteNotifications.newInstance();
    }

    /**
     * The id is passed to DialogChangeSharing without any check.
     */
    public static DialogFragment getChangeSharingFragment(int id) {
        return DialogChangeSharing.newInstance(id);
    }

    /**
     * The exercise picker is themed like the Fragment* dialogs above, not left unthemed like the
     * Dialog* classes.
     */
    public static DialogFragment getExercisePickerFragment() {
        FragmentExercisePicker dialog = FragmentExercisePicker.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_Wodfire_NoActionBar_Dialog);
        return dialog;
    }
}
