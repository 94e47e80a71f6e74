/*
 * Runs a record-management screen in which each button opens a confirmation dialog, and confirming
 * calls a helper that passes the work to main.g_record and shows its outcome in a TextView and a
 * toast. onCreate finds every view, applies the saved text size, shows a random three-digit delete
 * code and then checks storage permission. m_bPermission holds that permission state, and the text
 * import, text export, backup, restore, sweep and delete-all handlers read it before acting. The
 * activity tells its caller what happened through setResult codes taken from main, set just before
 * finish.
 */
package me.MelteNex.XingMing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Random;

/**
 * One onClick handles every button by comparing the clicked view with each field by reference, so
 * each field must be assigned in onCreate before the user can click.
 */
public class ManagRecordDlg extends Activity implements View.OnClickListener{
    // 管理记录界面
    private Button BtoDelAll;
    /**
     * Text import button; with BtoExport it works on plain-text case files in fixed folders under
     * main.g_sdPath.
     */
    private Button BtoImport;
    private Button BtoExport;
    private Button BtoClose;

    // 删除码，是一个数字，显示在屏幕上，输入该数字才能删除
    private String m_sNum;
    /**
     * Shows the current delete code, so the user can read it and type it into EdtDelNum.
     */
    private TextView TxtDelNum;
    // 删除码，输入框
    private EditText EdtDelNum;

    /**
     * Receives the result messages of both the text import and the db import.
     */
    private TextView TxtImport;
    /**
     * Receives the result messages of both the text export and the db export.
     */
    private TextView TxtExport;
    /**
     * Receives the g_record.g_sInfo message after a backup or restore.
     */
    private TextView TxtPath;

    /**
     * Backup and restore buttons; they call ExportDataFile and ImportDataFile, which choose their
     * own location.
     */
    private Button BtoExportRs;
    private Button BtoImportRs;

    /**
     * The db import and export buttons skip the permission check and rely on the folder checks in
     * their helpers.
     */
    private Button BtoImportDb;
    private Button BtoExportDb;

    /**
     * Sweep only runs once the record count reaches the threshold in Sweep_Record.
     */
    private Button BtoSweep;
    //=================================================================
    //=================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managrecord);

        // A new code is drawn each time onCreate runs, so a recreated screen shows a different
        // code.
        Random random = new Random();
        m_sNum = "";
        // Each pass appends one digit from nextInt(10), which gives 0 to 9. Because the code is a
        // string, leading zeros are kept: digits 0, 7, 3 give "073", so typing "73" does not
        // match.
        for(int i=0; i<3; i++){
            m_sNum += String.format("%d", random.nextInt(10));
        }

        BtoDelAll = (Button)findViewById(R.id.BtoDelAll);
        BtoDelAll.setOnClickListener(this);

        BtoImport = (Button)findViewById(R.id.BtoImportTxt);
        BtoImport.setOnClickListener(this);
        BtoExport = (Button)findViewById(R.id.BtoExportTxt);
        BtoExport.setOnClickListener(this);

        BtoClose = (Button)findViewById(R.id.BtoManagRecordRet);
        BtoClose.setOnClickListener(this);

        TxtDelNum = (TextView)findViewById(R.id.TextViewShowDelNum);
        EdtDelNum = (EditText)findViewById(R.id.EdtDelNum);

        BtoExportRs = (Button)findViewById(R.id.BtoExportRecord2);
        BtoExportRs.setOnClickListener(this);
        BtoImportRs = (Button)findViewById(R.id.BtoImportRecord2);
        BtoImportRs.setOnClickListener(this);

        BtoImportDb = (Button)findViewById(R.id.BtoImportDb);
        BtoImportDb.setOnClickListener(this);
        BtoExportDb = (Button)findViewById(R.id.BtoExporDb);
        BtoExportDb.setOnClickListener(this);

        BtoSweep = (Button)findViewById(R.id.BtoSweepData);
        BtoSweep.setOnClickListener(this);

        TxtExport = (TextView)findViewById(R.id.TextViewExportDb);
        TxtImport = (TextView)findViewById(R.id.TextViewImportDb);
        TxtPath = (TextView)findViewById(R.id.TextViewFilePath2);
        // Must come after every findViewById above, because it calls setTextSize on every view
        // field and would fail on a field still null.
        UiSetTextSize();

        String str;
        str = String.format("删除码：%s", m_sNum);
        TxtDelNum.setText(str);
        // Starts with an empty input, so the user has to type the displayed code before delete-all
        // can succeed.
        EdtDelNum.setText("");

        // Runs last because the request it may start can end in onRequestPermissionsResult calling
        // finish.
        CheckStoragePermission();
    }
    //=================================================================
    //=================================================================

    public void onClick(View v) {
        // finish does not return from onClick. The remaining ifs are still evaluated, but none
        // match BtoClose, so nothing else runs.
        if(v == BtoClose){
            finish();
        }
        // The db export dialog opens without checking m_bPermission. A failure surfaces through
        // Export_Db_Record's folder check and g_sInfo.
        if(v == BtoExportDb){
            // 导出db文件
            new AlertDialog.Builder(this)
                    .setTitle("导出db文件")
                    .setMessage("导出db文件!")
                    .setPositiveButton("　　确定　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The export runs synchronously on the UI thread. The button is
                            // re-enabled right after the call returns, and the returned flag is
                            // not used here.
                            BtoExportDb.setEnabled(false);
                            Export_Db_Record();
                            BtoExportDb.setEnabled(true);
                        }
                    })
                    .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        // Import_Db_Record returns 0 when the import folder is missing, and the code below treats
        // that the same as importing nothing.
        if(v == BtoImportDb){
            // 导入db文件
            new AlertDialog.Builder(this)
                    .setTitle("添加db文件")
                    .setMessage("添加db文件!")
                    .setPositiveButton("　　确定　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BtoImportDb.setEnabled(false);
                            int iCount = Import_Db_Record();
                            // Only a positive import count closes the activity with
                            // main.Ret_CloseActivity. A return of 0 (no folder or nothing imported)
                            // or -1 (open failure) keeps it open with the message shown.
                            if(iCount > 0){
                                // setResult is called before finish so that the caller receives
                                // Ret_CloseActivity when this activity closes.
                                setResult(main.Ret_CloseActivity, getIntent());
                                finish();
                            }
                            BtoImportDb.setEnabled(true);
                        }
                    })
                    .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        // Delete-all needs both the storage permission and a typed code that matches m_sNum.
        if (v == BtoDelAll){
            // 输入正确的删除码后，删除所有记录
            if(m_bPermission == false){
                Toast.makeText(this, "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            // trim drops surrounding spaces, so " 073 " still matches the code "073".
            String str = EdtDelNum.getText().toString();
            str = str.trim();
            // The toast on a mismatch repeats the correct code, and the activity stays open for
            // another try.
            if(m_sNum.compareTo(str) != 0){
                Toast.makeText(this, "请输入删除码：" + m_sNum, Toast.LENGTH_LONG).show();
                return;
            }
            // 删除所有记录文件
            main.g_record.DelAllFile();

            // The toast is shown before finish, so it stays visible after the screen closes.
            Toast.makeText(this, "所有记录删除完毕，请退出软件重新打开！", Toast.LENGTH_LONG).show();
            // Result main.Ret_ClearFile marks a delete-all. Imports, restore and sweep use
            // main.Ret_CloseActivity, and a granted permission uses main.Ret_ExitApp.
            setResult(main.Ret_ClearFile, getIntent());
            finish();
        }
        // Text import is gated by permission before the dialog appears, unlike the db import.
        if(v == BtoImport){
            if(m_bPermission == false){
                Toast.makeText(this, "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("添加生日文件")
                    .setMessage("添加案例生日文件!")
                    .setPositiveButton("　　确定　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BtoImport.setEnabled(false);
                            // As with the db import, only a count above zero closes the activity.
                            // A 0 or -1 leaves the message in TxtImport for the user.
                            int iCount = Import_Txt_Record();
                            if(iCount > 0){
                                setResult(main.Ret_CloseActivity, getIntent());
                                finish();
                            }
                            BtoImport.setEnabled(true);
                        }
                    })
                    .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        //如果点击了导出按钮，则将案例以文本的格式导出到手机上的导出文件夹里
        // 这个是文本文件，可以传到电脑上，用电脑版玄奥七政星命导入
        if(v == BtoExport){
            // Text export writes into the export folder, which Export_Txt_Record creates if it is
            // missing.
            if(m_bPermission == false){
                Toast.makeText(this, "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("导出生日文件")
                    .setMessage("导出案例生日文件!")
                    .setPositiveButton("　　确定　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BtoExport.setEnabled(false);
                            // The boolean result is ignored here. Success and failure differ only
                            // in the message Export_Txt_Record shows.
                            Export_Txt_Record();
                            BtoExport.setEnabled(true);
                        }
                    })
                    .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        // Backup never closes the activity, whatever ExportDataFile returns.
        if(v == BtoExportRs){
            if(m_bPermission == false){
                Toast.makeText(this, "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("备份数据")
                    .setMessage("备份案例数据!")
                    .setPositiveButton("　　确定　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BtoExportRs.setEnabled(false);
                            Export_Record();
                            BtoExportRs.setEnabled(true);
                        }
                    })
                    .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        // Restore closes the activity only when ImportDataFile returns true. On false the g_sInfo
        // message stays in TxtPath.
        if(v == BtoImportRs){
            if(m_bPermission == false){
                Toast.makeText(this, "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("还原数据")
                    .setMessage("还原案例数据!")
                    .setPositiveButton("　　确定　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BtoImportRs.setEnabled(false);
                            // The restore's boolean result picks between closing the activity and
                            // staying open.
                            boolean b = Import_Record();
                            if(b == true){
                                setResult(main.Ret_CloseActivity, getIntent());
                                finish();
                            }
                            BtoImportRs.setEnabled(true);
                        }
                    })
                    .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        // Sweep asks for confirmation because it rewrites the data file through SweepDataFile.
        if(v == BtoSweep){
            if(m_bPermission == false){
                Toast.makeText(this, "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("整理数据")
                    .setMessage("只有数据库案例较多，并且经过频繁删除、改名等操作，才需要整理数据。确定要整理吗？")
                    .setPositiveButton("　　确定　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BtoSweep.setEnabled(false);
                            // Sweep_Record returns false only below the record threshold, so that
                            // is the only case where the screen stays open.
                            if(Sweep_Record()){
                                setResult(main.Ret_CloseActivity, getIntent());
                                finish();
                            }
                            BtoSweep.setEnabled(true);
                        }
                    })
                    .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    //=================================================================
    //=================================================================
    public boolean Sweep_Record(){
        // 整理文档，清除垃圾
        if(main.g_record.GetRecordCount() < 500){
            // The check uses strictly less than 500: 499 records shows the toast and returns
            // false, while 500 goes on to the sweep.
            Toast.makeText(this, "案例数据过少，无需整理！", Toast.LENGTH_LONG).show();
            return false;
        }

        // SweepDataFile returns the number of cases it reorganised. When that is 0 or below, the
        // explanation is taken from g_record.g_sInfo.
        int iCount = main.g_record.SweepDataFile();

        // Both branches return true, so once the 500-record threshold is passed the activity
        // always finishes with result main.Ret_CloseActivity. When iCount is 0 or less,
        // g_record.g_sInfo is shown instead of a count.
        if(iCount > 0){
            // For example, iCount 12 gives the text " 12 个案例已经整理出来！".
            String str = String.format(" %d 个案例已经整理出来！", iCount);
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
            return true;
        }else{
            Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
            return true;
        }
    }
    //=================================================================
    public boolean Export_Txt_Record() {
        // The folder path is built by plain string concatenation onto main.g_sdPath, with no
        // separator added here.
        String str = main.g_sdPath + "玄奥导出文件";
        File tempFile = new File(str);
        // mkdir creates only the last folder level. If a parent is missing it returns false and
        // the method reports failure without exporting.
        if(tempFile.exists() == false){
            // 不存在就创建，创建不了就返回
            if(tempFile.mkdir() == false){
                // 真的创建不了
                str = String.format("手机“内部存储(我的手机)”里面没有：%s 这个文件夹，也无法创建，无法导出文本案例！", "玄奥导出文件");
                TxtExport.setText(str);
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // 有这个目录了，可以随便你玩了
        boolean b = main.g_record.Export_TxtRecord(str);
        // On success the message names the export folder. On failure it is a fixed text, since
        // Export_TxtRecord returns only a boolean.
        String ss;
        if(b == false){
            ss = "导出文件失败！";
        }else{
            ss = String.format("成功导出到：“内部存储(我的手机)/%s ”，可以把导出文件传到电脑里面，用电脑版玄奥七政星命导入文本案例！", "玄奥导出文件");
        }
        // Both outcomes go to TxtExport and a toast. The returned flag is ignored by the click
        // handler.
        TxtExport.setText(ss);
        Toast.makeText(this, ss, Toast.LENGTH_LONG).show();
        return b;
    }
    //=================================================================
    //=================================================================
    public int Import_Txt_Record() {
        // Unlike export, import never creates its folder. The user must create it and put the
        // files there first.
        String str = main.g_sdPath + "玄奥导入文件";
        // 只要判断这个目录是否存在就可以了，不存在就会出错，所以提醒自己建一个文件夹
        File tempFile = new File(str);
        if(tempFile.exists() == false){
            str = String.format("手机内部存储里面没有：%s 这个文件夹，无法导入文本案例！", "玄奥导入文件");
            TxtImport.setText(str);
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
            // Returning 0 makes the click handler keep the activity open, the same as an import
            // that found nothing.
            return 0;
        }
        // 有这个目录了，可以随便你玩了
        int iCount = main.g_record.Import_TxtRecord(str);
        String ss;
        // Import_TxtRecord uses -1 for an open failure, 0 for nothing imported, and otherwise the
        // count: 5 gives "成功增加：5 个案例…".
        if(iCount == -1){
            ss = "导入文件打开失败！";
        }else if(iCount == 0){
            ss = "没有导入案例，没有文件或者文本案例格式不对！";
        }else{
            ss = String.format("成功增加：%d 个案例，请关闭软件，再重新进入就可以看到导入案例！", iCount);
        }
        TxtImport.setText(ss);
        Toast.makeText(this, ss, Toast.LENGTH_LONG).show();
        // The count goes back to the click handler, which closes the activity only when it is
        // positive.
        return iCount;
    }

    //=================================================================
    //=================================================================
    public int Import_Db_Record() {
        // Db import reads from the same import folder as text import, so both kinds of file can
        // sit there together.
        String str = main.g_sdPath + "玄奥导入文件";
        // 只要判断这个目录是否存在就可以了，不存在就会出错，所以提醒自己建一个文件夹
        File tempFile = new File(str);
        if(tempFile.exists() == false){
            str = String.format("手机内部存储里面没有：%s 这个文件夹，无法导入db文件！", "玄奥导入文件");
            TxtImport.setText(str);
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
            return 0;
        }
        // Import_DbRecord follows the same return convention as Import_TxtRecord: -1 open failure,
        // 0 none, positive count.
        int iCount = main.g_record.Import_DbRecord(str);

        String ss;
        if(iCount == -1){
            ss = "导入文件打开失败！";
        }else if(iCount == 0){
            ss = "没有导入案例，没有db文件或者文件格式不对！";
        }else{
            ss = String.format("成功增加：%d 个案例，请关闭软件，再重新进入就可以看到导入案例！", iCount);
        }
        TxtImport.setText(ss);
        Toast.makeText(this, ss, Toast.LENGTH_LONG).show();
        // The count decides in onClick whether Ret_CloseActivity is returned.
        return iCount;
    }
    //=================================================================
    //=================================================================

    public boolean Export_Db_Record() {
        // Db export shares the export folder and its create-if-missing step with the text export.
        String str = main.g_sdPath + "玄奥导出文件";
        File tempFile = new File(str);
        if(tempFile.exists() == false){
            // 不存在就创建，创建不了就返回
            if(tempFile.mkdir() == false){
                // 真的创建不了
                str = String.format("手机“内部存储(我的手机)”里面没有：%s 这个文件夹，也无法创建，无法导出文本案例！", "玄奥导出文件");
                TxtExport.setText(str);
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // 有这个目录了，可以随便你玩了
        boolean b = main.g_record.ExportDbFile(str);

        String ss;
        if(b == false){
            // Both branches take the text from g_record.g_sInfo, so the message always comes from
            // ExportDbFile.
            ss = main.g_record.g_sInfo;
        }else{
            ss = main.g_record.g_sInfo;
        }
        TxtExport.setText(ss);
        Toast.makeText(this, ss, Toast.LENGTH_LONG).show();
        return b;
    }
    //=================================================================

    private boolean Export_Record() {
        // No folder is prepared here. ExportDataFile picks the location itself and describes the
        // outcome in g_sInfo.
        boolean b = main.g_record.ExportDataFile();
        TxtPath.setText(main.g_record.g_sInfo);
        Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
        // The result is ignored by the backup handler.
        return b;
    }

    //=================================================================

    private boolean Import_Record() {
        // ImportDataFile's message in g_sInfo is shown on both success and failure. The boolean
        // decides in onClick whether the activity closes.
        boolean b = main.g_record.ImportDataFile();
        TxtPath.setText(main.g_record.g_sInfo);
        Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
        return b;
    }
    //=================================================================

    private void CheckStoragePermission() {
        // 动态开启SD卡的读写权限
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions is asynchronous, so m_bPermission stays false until
            // onRequestPermissionsResult runs with the user's answer.
            m_bPermission = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1314);
        }else{
            // Already granted means no request is made and every gated button works right away.
            m_bPermission = true;
        }
    }

    /**
     * This is set only by CheckStoragePermission during onCreate and by the permission result.
     * Every file action except close and the db buttons checks it before doing anything.
     */
    private boolean m_bPermission;

    /**
     * The request code 1314 must match the one passed to requestPermissions in
     * CheckStoragePermission, or the result is ignored here and m_bPermission stays false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        // Other request codes are ignored, so the permission state changes only for the request
        // made in CheckStoragePermission.
        if (requestCode == 1314){
            // 请求被中断时结果数组为空，按未授权处理
            boolean b1 = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            // A denial leaves the activity open but keeps every gated button blocked by its
            // permission toast.
            if(b1 == false){
                m_bPermission = false;
                Toast.makeText(this, "没有开启存储权限，无法使用这些功能！", Toast.LENGTH_LONG).show();
            }else{
                m_bPermission = true;
                Toast.makeText(this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                // Once permission is granted, the activity closes with result main.Ret_ExitApp rather
                // than carrying on, so the user reopens it with the new state.
                setResult(main.Ret_ExitApp, getIntent());
                finish();
            }
        }
    }
    //=================================================================

    private void UiSetTextSize() {
        // The size comes from the app's private preferences under Global.PreName and the key
        // "UiTextSize".
        SharedPreferences pref;
        pref = getSharedPreferences(Global.PreName, MODE_PRIVATE);
        int iSize = pref.getInt("UiTextSize", 0);  // 第 2 个参数为 Key 的默认值
        // Only a nonzero saved size changes any view.
        if(iSize == 0){
            // 等于0的时候表示是之前的版本，没有保存此数据，所以用默认的TextView控件的字体尺寸
            return;
        }
        // setTextSize with a bare number uses scaled-pixel units. The same size is applied to
        // every view field so the screen looks uniform.
        TxtImport.setTextSize(iSize);
        TxtExport.setTextSize(iSize);
        TxtPath.setTextSize(iSize);

        BtoImport.setTextSize(iSize);
        BtoExport.setTextSize(iSize);
        BtoDelAll.setTextSize(iSize);
        BtoClose.setTextSize(iSize);

        TxtDelNum.setTextSize(iSize);
        EdtDelNum.setTextSize(iSize);

        BtoImportRs.setTextSize(iSize);
        BtoExportRs.setTextSize(iSize);

        BtoImportDb.setTextSize(iSize);
        BtoExportDb.setTextSize(iSize);

        BtoSweep.setTextSize(iSize);
    }
    //=================================================================
    //=================================================================
}
