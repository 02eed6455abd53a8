/*
 * Turns a string key into a ready-built IOSAlertViewDialog, returned as an IDialog, for prompts
 * such as confirmations, numeric entry, progress and firmware notices. Callers pass one of the
 * TYPE_ constants and a Context to createDialog, whose switch picks a branch. Each branch fills in
 * the style, title, body, button labels and colours from the context's resources, plus any input
 * type, filter or bounds. There is no shared or cached state: a matching branch builds a new
 * dialog object on every call. A null context, a null key, a key with no case, or TYPE_13_1_3
 * yields null, so callers must check the result.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.text.InputType;

import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.dialog.IOSAlertViewDialog.IOSAlertViewDialogStyle;
import com.project.aimotech.basicres.widget.editfilter.InputFilterMinMax;
import com.project.aimotech.basicres.widget.editfilter.MaxTextLengthFilter;

/**
 * Has no instance state and every member is static, so it is used only through its constants and
 * createDialog, and nothing carries over from one call to the next.
 */
public class DialogFactory {


    /**
     * Keys for createDialog. The switch matches them by string equality, so callers should pass
     * these constants rather than retyped literals. Two constants with the same value both used as
     * case labels would be a duplicate label and fail to compile.
     */
    public final static String TYPE_4_1_2 = "4_1_2";
    public final static String TYPE_4_2_1 = "4_2_1";
    public final static String TYPE_4_2_2 = "4_2_2";
    /**
     * 字间距
     */
    public final static String TYPE_4_3_1 = "4_3_1";
    /**
     * The 5_x keys come in pairs (5_2 with 5_2_1, 5_3 with 5_3_1, 5_4 with 5_4_1). Each pair
     * shares one case body, so both keys of a pair return identically configured dialogs.
     */
    public final static String TYPE_5_2 = "5_2";
    public final static String TYPE_5_2_1 = "5_2_1";
    public final static String TYPE_5_3 = "5_3";
    public final static String TYPE_5_3_1 = "5_3_1";
    public final static String TYPE_5_4 = "5_4";

    public final static String TYPE_5_4_1 = "5_4_1";
    /**
     * Among the 10_1_x keys, 1, 2, 8 and 9 each have their own case. 4 with 5 and 6 with 7 are
     * stacked labels sharing a body.
     */
    public final static String TYPE_10_1_9 = "10_1_9";
    public final static String TYPE_1_2_10 = "1_2_10";
    public final static String TYPE_10_1_8 = "10_1_8";
    public final static String TYPE_10_1_1 = "10_1_1";
    public final static String TYPE_10_1_2 = "10_1_2";

    public final static String TYPE_10_1_4 = "10_1_4";
    public final static String TYPE_10_1_6 = "10_1_6";

    public final static String TYPE_10_1_5 = "10_1_5";

    public final static String TYPE_10_1_7 = "10_1_7";
    /**
     * 打印功能--打印进度
     */
    public final static String TYPE_16_1_1 = "16_1_1";

    /**
     * 打印功能--打印完成
     */
    public final static String TYPE_16_2_1 = "16_2_1";
    /**
     * 打印功能--打印页数
     */
    public final static String TYPE_11_4_1 = "11_4_1";
    /**
     * 打印功能--打印页数
     */
    public final static String TYPE_11_4_2 = "11_4_2";
    /**
     * 打印功能--打印份数
     */
    public final static String TYPE_11_5_1 = "11_5_1";
    /**
     * 打印功能--打印份数
     */
    public final static String TYPE_11_5_2 = "11_5_2";
    public final static String TYPE_11_2_4 = "11_2_4";
    public final static String TYPE_11_2_5 = "11_2_5";
    public final static String TYPE_11_3_1 = "11_3_1";
    public final static String TYPE_11_3_2 = "11_3_2";
    /**
     * 打印功能-->蓝牙关闭
     */
    public final static String TYPE_11_1_1 = "11_1_1";
    /**
     * 打印功能-->打印机未连接
     */
    public final static String TYPE_11_2_1 = "11_2_1";
    /**
     * TYPE_11_2_1, TYPE_11_2_2 and TYPE_11_2_3 all build the same seven-argument constructor
     * dialog and differ only in their content string.
     */
    public final static String TYPE_11_2_2 = "11_2_2";

    public final static String TYPE_11_2_3 = "11_2_3";

    /**
     * 行业功能-->打印机未连接
     */
    public final static String TYPE_12_1 = "12_1";

    /**
     * 行业功能-->行业切换提示
     */
    public final static String TYPE_12_2_4 = "12_2_4";

    /**
     * 行业功能-->删除模板
     */
    public final static String TYPE_12_4_2 = "12_4_2";

    /**
     * 行业功能-->删除模板
     */
    public final static String TYPE_12_5_2 = "12_5_2";


    public final static String TYPE_13_1_1 = "13_1_1";


    public final static String TYPE_13_1_2 = "13_1_2";

    public final static String TYPE_13_1_3 = "13_1_3";


    /**
     * These two keys share one line-spacing case in createDialog and so return identical dialogs.
     */
    public final static String TYPE_1_2_1_1 = "1_2_1_1";
    public final static String TYPE_1_2_1_2 = "1_2_1_2";

    public final static String TYPE_1_2_3_1 = "1_2_3_1";

    public final static String TYPE_1_2_7_1 = "1_2_7_1";

    public final static String TYPE_1_2_4_6 = "1_2_4_6";
    /**
     * The 16_7_1, 16_8_1 and 16_9_1 keys use the short constructor form rather than the Builder.
     * They differ only in which power-tip content string they pass.
     */
    public final static String TYPE_16_8_1 = "16_8_1";
    public final static String TYPE_16_7_1 = "16_7_1";
    public final static String TYPE_16_9_1 = "16_9_1";

    /**
     * The 15_x keys build plain confirm dialogs, except TYPE_15_1_3_1, which adds a text field.
     */
    public final static String TYPE_15_2_7 = "15_2_7";
    /**
     * 重命名
     */
    public final static String TYPE_15_1_3_1 = "15_1_3_1";
    /**
     * 删除设备
     */
    public final static String TYPE_15_1_5 = "15_1_5";
    /**
     * 更新固件
     */
    public final static String TYPE_17_1_1 = "17_1_1";
    /**
     * 下载固件
     */
    public final static String TYPE_17_2_1 = "17_2_1";
    /**
     * 正在更新固件
     */
    public final static String TYPE_17_3_1 = "17_3_1";
    /**
     * 升级固件完成
     */
    public final static String TYPE_17_4_1 = "17_4_1";
    /**
     * 强制通过升级
     */
    public final static String TYPE_18_1_1 = "18_1_1";
    /**
     * 可供选择的升级
     */
    public final static String TYPE_18_1_2 = "18_1_2";





    /**
     * Builds a new dialog for the given key. Strings and colours are read from the context's
     * resources at call time, so labels follow the locale and resources in effect at that moment.
     * Two calls with the same key return two independent objects, because each matching branch
     * uses new. The declared return type is IDialog, so callers see only that interface unless
     * they cast.
     */
    public static IDialog createDialog(Context context, String dialogType) {
        // Checked first because every branch dereferences context for getString or getResources,
        // and this returns null before any of that runs.
        if (context == null) return null;
        // A Java switch on a null String throws NullPointerException, so this guard is what turns
        // a null key into a null result instead.
        if (dialogType == null) return null;
        // A String switch matches with equals after hashCode, so matching is exact and
        // case-sensitive. Stacked labels share a body, and no break is needed anywhere because
        // every body ends in return.
        switch (dialogType) {

            // Horizontal confirm prompt with no text field: a cancel label tinted with
            // theme_background and one confirm entry in otherButtonMessages.
            // getResources().getColor turns the colour resource into an ARGB int before build, so
            // the builder receives a number, not a resource id.
            case TYPE_15_2_7:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.delete_history))
                        .contontMessage(context.getString(R.string.delete_history_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .build();

            // Rename prompt and the only case that sets TYPE_CLASS_TEXT, so the keyboard is the
            // ordinary text one. The hint is the empty string, needShowSoftInput is false and no
            // input filter or bounds are passed.
            case TYPE_15_1_3_1:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_TEXT)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.device_rename))
                        .contontMessage(context.getString(R.string.device_rename_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .build();
            // Same builder shape and button colouring as TYPE_15_2_7. Only the title and content
            // strings differ, so layout edits must be made in both places.
            case TYPE_15_1_5:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.delete_device))
                        .contontMessage(context.getString(R.string.delete_device_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .build();


            // Five-argument constructor: context, style, title, content and one button label. No
            // colour is supplied, so the builder's defaults apply to the single button.
            case TYPE_16_9_1:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.dialog_power_title),
                        context.getString(R.string.dialog_power_tip_content3),
                        context.getString(R.string.dialog_cancel_i_know)
                );
            // Same title and acknowledge button as TYPE_16_9_1; only the content resource differs.
            case TYPE_16_8_1:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.dialog_power_title),
                        context.getString(R.string.dialog_power_tip_content5),
                        context.getString(R.string.dialog_cancel_i_know)
                );
            // Third power tip, again differing from the other two only in its content resource.
            case TYPE_16_7_1:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.dialog_power_title),
                        context.getString(R.string.dialog_power_tip_content10),
                        context.getString(R.string.dialog_cancel_i_know)
                );

            // Same constructor form as the power tips. It reuses dialog_save_title with a second
            // save message and a single acknowledge button.
            case TYPE_13_1_1:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.dialog_save_title),
                        context.getString(R.string.dialog_save_message_2),
                        context.getString(R.string.dialog_cancel_i_know)
                );
            // This key is recognised but still returns null, so callers must handle null even for
            // a key that appears in the switch.
            case TYPE_13_1_3:
                return null;
            // Both template-deletion keys stack onto one builder and produce the same dialog. To
            // make them differ, give one its own case before changing this body.
            case TYPE_12_5_2:
            case TYPE_12_4_2:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.delete_template))
                        .contontMessage(context.getString(R.string.delete_template_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(
                                context.getString(R.string.dialog_confirm))
                        .build();
            // Unlike the other cancel/confirm prompts here, no cancelButtonMessageColor is set.
            // The red goes to the confirm entry through otherButtonMessageColors, with one colour
            // for the one label in otherButtonMessages.
            case TYPE_12_2_4:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.industry_choose_tip))
                        .contontMessage(context.getString(R.string.industry_choose_tip_content))
                        .cancelButtonMessage(context.getString(R.string.think_again))
                        .otherButtonMessages(
                                context.getString(R.string.dialog_confirm))
                        .otherButtonMessageColors(context.getResources().getColor(R.color.theme_red))
                        .build();
            // Shares its title with TYPE_12_2_4 but uses the unconnected content string and the
            // usual theme_background cancel colour with an uncoloured confirm.
            case TYPE_12_1:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.industry_choose_tip))
                        .contontMessage(context.getString(R.string.industry_choose_unconnect_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(
                                context.getString(R.string.dialog_confirm))
                        .build();
            // Print-copies entry. TYPE_CLASS_NUMBER without the decimal flag gives a keyboard with
            // no decimal point, so values are whole numbers. The bounds "1" and "200" are written
            // twice, as InputFilterMinMax arguments and in minMax, so changing the range means
            // editing both pairs.
            case TYPE_11_5_2:
            case TYPE_11_5_1:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dialog_print_num))
                        .contontMessage(context.getString(R.string.dialog_print_num_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retainTwoPosition(false)
                        .inputFilter(new InputFilterMinMax("1", "200"))
                        .minMax("1", "200")
                        .build();

            // Page-count entry. The upper bound is Integer.MAX_VALUE + "", which concatenates to
            // "2147483647". Unlike the copies dialog, no minMax call is made here, so only the
            // filter receives the bounds.
            case TYPE_11_4_2:
            case TYPE_11_4_1:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dialog_print_page_num))
                        .contontMessage(context.getString(R.string.dialog_print_page_num_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retainTwoPosition(false)
                        .inputFilter(new InputFilterMinMax("1", Integer.MAX_VALUE + ""))
                        .build();

            // Seven-argument constructor. After context, style, title and content come the cancel
            // label, the cancel colour as a resolved int, and then the single go-connect label.
            // The cancel side uses bright_foreground_dark_disabled instead of theme_background.
            case TYPE_11_2_3:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.tip),
                        context.getString(R.string.dialog_industry_un_icon_connect),
                        context.getString(R.string.dialog_cancel),
                        context.getResources().getColor(R.color.bright_foreground_dark_disabled)
                        ,
                        context.getString(R.string.dialog_go_connect)
                );

            // Same argument order and colours as TYPE_11_2_3, with the print-unconnected content
            // string.
            case TYPE_11_2_1:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.tip),
                        context.getString(R.string.dialog_print_un_connect),
                        context.getString(R.string.dialog_cancel),
                        context.getResources().getColor(R.color.bright_foreground_dark_disabled)
                        ,
                        context.getString(R.string.dialog_go_connect)
                );
            // Same argument order and colours as the other two 11_2_x cases; only the content
            // resource differs.
            case TYPE_11_2_2:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.tip),
                        context.getString(R.string.dialog_print_un_icon_connect),
                        context.getString(R.string.dialog_cancel),
                        context.getResources().getColor(R.color.bright_foreground_dark_disabled)
                        ,
                        context.getString(R.string.dialog_go_connect)
                );
            // Five-argument constructor with its own title and content strings and one acknowledge
            // button. No colour override is passed.
            case TYPE_11_1_1:
                return new IOSAlertViewDialog(context, IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                        context.getString(R.string.dialog_bluetooch_un_on),
                        context.getString(R.string.dialog_bluetooch_un_on_content),
                        context.getString(R.string.dialog_cancel_i_know)
                );
            // Label-name text entry. No editorInfoTYPE call is made, so the input type is left to
            // the builder. MaxTextLengthFilter is built with 10. This is the only branch that
            // passes contontSelectAll(true).
            case TYPE_10_1_2:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dialog_label_name))
                        .contontMessage(context.getString(R.string.dialog_label_name_content))
                        .contontSelectAll(true)
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new MaxTextLengthFilter(10))
                        .build();
            // The only branch with ORIENTATION_VERTICAL and with two otherButtonMessages entries.
            // The two colours are listed in the same order as the labels (accent for
            // dialog_save_do, red for dialog_save_undo), so reordering one list means reordering
            // the other.
            case TYPE_10_1_1:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_VERTICAL)
                        .titleMessage(context.getString(R.string.dialog_save_title))
                        .contontMessage(context.getString(R.string.dialog_save_message))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(
                                context.getString(R.string.dialog_save_do),
                                context.getString(R.string.dialog_save_undo)
                        )
                        .otherButtonMessageColors(
                                context.getResources().getColor(R.color.theme_accent),
                                context.getResources().getColor(R.color.theme_red))
                        .inputFilter(new MaxTextLengthFilter(10))
                        .build();

            // Width entry shared by two keys. The range 1 to 300 is given to both
            // InputFilterMinMax and minMax. TYPE_CLASS_NUMBER alone means a value like 120 can be
            // typed but 12.5 cannot, since the keyboard offers no decimal point.
            case TYPE_10_1_4:
            case TYPE_10_1_5:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dialog_label_width))
                        .contontMessage(context.getString(R.string.dialog_label_width_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new InputFilterMinMax("1", "300"))
                        .minMax("1", "300")
                        .build();
            // Height entry for two keys, with the same whole-number input and 1 to 300 bounds as
            // the width dialog. Only the title and content strings differ.
            case TYPE_10_1_6:
            case TYPE_10_1_7:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dialog_label_height))
                        .contontMessage(context.getString(R.string.dialog_label_height_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new InputFilterMinMax("1", "300"))
                        .minMax("1", "300")
                        .build();

            // Density entry, whole numbers only, bounded "1" to "15" in both the filter and
            // minMax.
            case TYPE_10_1_8:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dialog_label_density))
                        .contontMessage(context.getString(R.string.dialog_label_density_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new InputFilterMinMax("1", "15"))
                        .minMax("1", "15")
                        .build();

            // Speed entry, whole numbers only, bounded "1" to "5" in both the filter and minMax.
            // For example, a range of 1 to 10 would need both string pairs changed.
            case TYPE_10_1_9:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dialog_label_speed))
                        .contontMessage(context.getString(R.string.dialog_label_speed_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new InputFilterMinMax("1", "5"))
                        .minMax("1", "5")
                        .build();
            // Line-width entry. ORing TYPE_NUMBER_FLAG_DECIMAL into TYPE_CLASS_NUMBER lets a
            // decimal point be typed, and retain receives 1. The filter gets "0" to "49.9" while
            // minMax gets "0.1" to "49.9", so both pairs must be edited together when the range
            // changes.
            case TYPE_5_2:
            case TYPE_5_2_1:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.line_width))
                        .contontMessage(context.getString(R.string.line_width_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retain(1)
                        .inputFilter(new InputFilterMinMax("0", "49.9"))
                        .minMax("0.1", "49.9")
                        .build();
            // Row-height entry with the same input type, retain value and bounds as line width. It
            // reuses line_width_content as its body, so only the title sets it apart.
            case TYPE_5_3:
            case TYPE_5_3_1:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.row_height))
                        .contontMessage(context.getString(R.string.line_width_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retain(1)
                        .inputFilter(new InputFilterMinMax("0", "49.9"))
                        .minMax("0.1", "49.9")
                        .build();
            // Column-width entry, configured like line width and row height apart from the title
            // string. It also uses line_width_content.
            case TYPE_5_4:
            case TYPE_5_4_1:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.col_width))
                        .contontMessage(context.getString(R.string.line_width_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retain(1)
                        .inputFilter(new InputFilterMinMax("0", "49.9"))
                        .minMax("0.1", "49.9")
                        .build();

            // Dotted-line spacing: whole numbers only, bounded "1" to "49" in both the filter and
            // minMax.
            case TYPE_4_1_2:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.dotted_line_spacing))
                        .contontMessage(context.getString(R.string.dotted_line_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new InputFilterMinMax("1", "49"))
                        .minMax("1", "49")
                        .build();
            // The 4_2 pair builds the same line-width dialog as the 5_2 pair. The two blocks are
            // separate copies, so an edit to one does not reach the other.
            case TYPE_4_2_1:
            case TYPE_4_2_2:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.line_width))
                        .contontMessage(context.getString(R.string.line_width_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retain(1)
                        .inputFilter(new InputFilterMinMax("0", "49.9"))
                        .minMax("0.1", "49.9")
                        .build();
            // Character-pitch entry with decimal input and retain 1. There is no inputFilter or
            // minMax call, so the builder receives no bounds for this key.
            case TYPE_4_3_1://字间距
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.character_pitch))
                        .contontMessage(context.getString(R.string.character_pitch_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retain(1)
                        .build();

            // Line-spacing entry for two keys with decimal input. retain gets 2 here against 1 in
            // the other decimal dialogs, and like TYPE_4_3_1 no bounds are passed.
            case TYPE_1_2_1_1:
            case TYPE_1_2_1_2:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.line_spacing))
                        .contontMessage(context.getString(R.string.line_spacing_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .retain(2)
                        .build();
            // Gradient-setting entry: whole-number input, with no filter, no bounds and no retain
            // call.
            case TYPE_1_2_3_1:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.gradient_setting))
                        .contontMessage(context.getString(R.string.gradient_setting_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .build();
            // Delete-file prompt built with witEditView(false), so it follows the same horizontal
            // cancel/confirm shape as the other deletion dialogs, with theme_background on cancel.
            case TYPE_1_2_4_6:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .editViewHini("")
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.del_file))
                        .contontMessage(context.getString(R.string.del_file_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new MaxTextLengthFilter(10))
                        .build();
            // Whole-number entry given InputFilterMinMax("1", "100"), with no matching minMax
            // call, so only the filter holds the bounds.
            case TYPE_1_2_7_1:
                return new IOSAlertViewDialog.Builder(context)
                        //Horizontal
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(true)
                        .editViewHini("")
                        .editorInfoTYPE(InputType.TYPE_CLASS_NUMBER)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.gradient_of_setting))
                        .contontMessage(context.getString(R.string.gradient_of_setting_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.dialog_confirm))
                        .inputFilter(new InputFilterMinMax("1", "100"))
                        .build();
            // LOADING style. Only needShowSoftInput, the title and the content are set, and no
            // button labels are given, so any closing has to come from the caller.
            case TYPE_1_2_10:
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.LOADING)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.parsing))
                        .contontMessage(context.getString(R.string.parsing_Excel_file))
                        .build();
            // ONLY_TITLE style: just the title string is supplied, with no content or buttons.
            case TYPE_16_2_1: //打印完成
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ONLY_TITLE)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.printed))
                        .build();


            // Same LOADING shape as TYPE_1_2_10, with printing title and content strings.
            case TYPE_16_1_1://打印进度
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.LOADING)
                        .needShowSoftInput(false)
                        .titleMessage(context.getString(R.string.printing))
                        .contontMessage(context.getString(R.string.printing_content))
                        .build();
            // Forced upgrade prompt. It sets only a cancel-side label and no otherButtonMessages,
            // so the builder gets a single button text.
            case TYPE_18_1_1: //强制通过升级
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.forced_to_upgrade))
                        .contontMessage(context.getString(R.string.forced_to_upgrade_content))
                        .cancelButtonMessage(context.getString(R.string.forced_to_upgrade_cancel))
                        .build();
            // Optional upgrade prompt with two labels: dialog_next_time on the cancel side, tinted
            // theme_background, and optional_upgrade_cancel as the other button.
            case TYPE_18_1_2: //可选升级
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.optional_upgrade))
                        .contontMessage(context.getString(R.string.optional_upgrade_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_next_time))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.optional_upgrade_cancel))
                        .build();
            // Firmware update prompt: a tinted cancel label and update_now as the single other
            // button.
            case TYPE_17_1_1: //更新固件
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.printer_update_prompt))
                        .contontMessage(context.getString(R.string.printer_update_prompt_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel))
                        .cancelButtonMessageColor(context.getResources().getColor(R.color.theme_background))
                        .otherButtonMessages(context.getString(R.string.update_now))
                        .build();
            // Download-in-progress notice in the horizontal style, with only a cancel-side label
            // and no other buttons.
            case TYPE_17_2_1: //下载固件
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.printer_update_downloading))
                        .contontMessage(context.getString(R.string.printer_update_downloading_content))
                        .cancelButtonMessage(context.getString(R.string.downloading_cancel))
                        .build();
            // Update-in-progress notice with the same single-label shape as the download notice;
            // only its three strings differ.
            case TYPE_17_3_1: //正在更新固件
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.printer_update_ing))
                        .contontMessage(context.getString(R.string.printer_update_ing_content))
                        .cancelButtonMessage(context.getString(R.string.update_ing_cancel))
                        .build();
            // Update-finished notice with one acknowledge label on the cancel side and no other
            // buttons.
            case TYPE_17_4_1: //升级固件完成
                return new IOSAlertViewDialog.Builder(context)
                        .iOSAlertViewDialogStyle(IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL)
                        .witEditView(false)
                        .titleMessage(context.getString(R.string.printer_update_fin))
                        .contontMessage(context.getString(R.string.printer_update_fin_content))
                        .cancelButtonMessage(context.getString(R.string.dialog_cancel_i_know))
                        .build();


        }
        // Reached for any string that matches no case label. Callers get null here as they do for
        // the null guards and TYPE_13_1_3.
        return null;
    }
}
