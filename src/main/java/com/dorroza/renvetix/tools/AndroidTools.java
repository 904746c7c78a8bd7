/*
 * Static Android helpers grouped by concern: keyboard show and hide, resource lookup by name, app
 * storage folders, saving and loading images (with EXIF rotation applied when loading from a file
 * path), media durations, uri-to-path conversion, and small text, number and percentage utilities.
 * The class keeps no state, and its storage paths come from the application object returned by
 * App.getInstance(). Some methods build on others: createFolder, getVideoTime and getVoiceDuration
 * call fileExists, and getVideoTime formats its result through durationFormatToString. Many
 * methods catch failures, log them through AndroidLog, and return a neutral value such as null,
 * false, 0 or an empty string instead of throwing.
 */
package com.dorroza.renvetix.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.dorroza.renvetix.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具类
 */
public final class AndroidTools
{

    /**
     * 隐藏输入法
     * @param activity
     * @param view
     */
    public final static void hideInputMethod( Activity activity , View view )
    {
        // A null activity or view makes this a no-op rather than a crash, so callers need not
        // check before calling.
        if( activity==null || view==null )
        {
            return ;
        }

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is hidden. HIDE_NOT_ALWAYS
        // keeps a keyboard that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow( view.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS );
    }

    /**
     * 打开输入法
     * @param activity
     * @param view
     */
    public final static void openInputMethod( Activity activity , View view )
    {
        if( activity==null || view==null )
        {
            return ;
        }

        InputMethodManager imm =  (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // visible hides it. The view is used only for the null check above.
        imm.toggleSoftInput( InputMethodManager.SHOW_IMPLICIT ,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 获取资源ID
     * @param context
     * @param fileName
     * @param defType  : drawable, layout, mipmap ...
     * @return
     */
    public final static int getResID( Context context, String fileName, String defType )
    {
        int resID = 0;

        try
        {
            // getIdentifier searches this app's package and returns 0 when no such resource
            // exists, which is the same value returned when the lookup throws, so 0 always means
            // "not found".
            resID = context.getResources().getIdentifier( fileName, defType, context.getPackageName());
        }
        catch ( Exception ee )
        {
            AndroidLog.error( String.format( "加载resID有问题:%s,%s" , fileName , defType ) , ee );
        }


        return resID;
    }

    public final static int getMipmapResID( Context context, String fileName)
    {
        // For example, getMipmapResID(ctx, "ic_launcher") returns the id of the mipmap named
        // ic_launcher, or 0 if there is none.
        return getResID( context , fileName , "mipmap" );
    }

    /**
     * 文件是否存在
     * @param fileName
     * @return
     */
    public final static boolean fileExists( String fileName )
    {
        try
        {
            // Any kind of entry counts, so a directory with this name also returns true. An
            // exception, such as the one File throws for a null name, is logged and treated as
            // missing.
            File file = new File( fileName );
            if( !file.exists() )
            {
                return false;
            }
            return true;
        }catch ( Exception ee )
        {
            AndroidLog.error( String.format( "判断文件是否存在:%s" , fileName ) , ee );
            return false;
        }
    }

    /**
     * 创建子文件夹
     * @param path
     * @param folderName
     * @return
     */
    public final static boolean createFolder( String path , String folderName )
    {
        // The path is built as path + "/" + folderName. The 5 is only the builder's starting
        // capacity, and the builder grows as needed.
        StringBuilder buff = new StringBuilder( 5 );
        buff.append( path );
        buff.append( "/" );
        buff.append( folderName );

        // If the path already exists, the method returns true even when it is a file rather than a
        // folder. mkdir creates only the last level, so it returns false when the parent path
        // itself is missing.
        if( !fileExists( buff.toString() ) )
        {
            try
            {
                File file = new File( buff.toString() );
                return file.mkdir();
            }catch ( Exception ee )
            {
                AndroidLog.error( "创建文件错误" , ee );
                return false;
            }
        }

        return true;
    }


    /*** 返回图片 存储路劲 */
    public final static String getExternalImageDirPath()
    {
        String path = null;
        try
        {
            // This is the app-specific Pictures folder on external storage. When storage is
            // unavailable, getExternalFilesDir returns null, the dereference throws, and after
            // logging the method returns null, so callers must handle a null path.
            File filePath = App.getInstance().getExternalFilesDir( Environment.DIRECTORY_PICTURES );
            path = filePath.getAbsolutePath();
        }catch ( Exception ee )
        {
            AndroidLog.error( "获取图片存储路劲" , ee );
        }

        return path;
    }

    /*** 返回缓存 存储路劲 */
    public final static String getExternalCacheDir()
    {
        String path = null;
        try
        {
            // This follows the same null-on-failure rule as the pictures path, but for the app's
            // external cache folder.
            File filePath = App.getInstance().getExternalCacheDir();
            path = filePath.getAbsolutePath();
        }catch ( Exception ee )
        {
            AndroidLog.error( "获取缓存存储路劲" , ee );
        }

        return path;
    }

    /*** 返回 存储路劲 */
    public final static String getExternalFilesDir(   )
    {
        String path = null;
        try
        {
            // Passing null as the type gives the root of the app's external files folder rather
            // than a typed subfolder.
            File filePath = App.getInstance().getExternalFilesDir( null );
            path = filePath.getAbsolutePath();
        }catch ( Exception ee )
        {
            AndroidLog.error( "获取文件存储路劲" , ee );
        }

        return path;
    }


    /**
     * 保存jpg图片
     * @param image
     * @param path
     * @param imageName
     * @return
     */
    public final static boolean saveToJPG( Bitmap image , String path , String imageName )
    {
        if( image == null )
        {
            return false;
        }

        // The folder is not created here. It must already exist, for example from createFolder, or
        // the method returns false.
        File pathFile = new File( path );
        if( !pathFile.exists() )
        {
            AndroidLog.info( String.format( "保存jpg图片,路劲不存在:%s" , path ) );
            return false;
        }

        // An existing file with the same name is overwritten.
        File saveFile = new File( pathFile, imageName );

        try
        {
            FileOutputStream fos = new FileOutputStream( saveFile );
            // Quality 100 is the highest JPEG quality setting.
            image.compress( Bitmap.CompressFormat.JPEG, 100, fos );
            fos.flush();
            fos.close();
            return true;
        }
        catch ( FileNotFoundException e )
        {
            // A file that cannot be opened is printed rather than logged, and the method then
            // falls through to return false.
            e.printStackTrace();
        }
        catch ( IOException ex )
        {
            AndroidLog.error( String.format( "保存jpg图片有错误:%s/%s" , path , imageName ) , ex );
        }

        return false;
    }



    /**
     * 把gif图片复制到指定路劲下
     * @param oldGifPath
     * @param newGifPath
     * @param imageName
     * @return
     */
    public final static boolean saveGIF( String oldGifPath , String newGifPath , String imageName )
    {
        // The source bytes are copied unchanged, not decoded, so the original file format is kept
        // whatever it is.
        File pathFile = new File( newGifPath );
        if( !pathFile.exists() )
        {
            AndroidLog.info( String.format( "保存gif图片,路劲不存在:%s" , newGifPath ) );
            return false;
        }


        try
        {
            File oldGifFile = new File( oldGifPath );
            if( !oldGifFile.exists() )
            {
                AndroidLog.info( String.format( "保存gif图片,老文件不存在:%s" , oldGifPath ) );
                return false;
            }


            InputStream inStream = new FileInputStream( oldGifFile );
            // The target name is joined to the folder with "/", and an existing file with that
            // name is overwritten.
            FileOutputStream outStream = new FileOutputStream( newGifPath + "/" + imageName );

            // The file is copied in 1 KB chunks. read returns -1 at end of file, and byteRead
            // limits each write to the bytes actually read, which matters for the last, partial
            // chunk.
            byte[] buffer = new byte[1024];
            int byteRead;
            while ( (byteRead = inStream.read( buffer )) != -1 )
            {
                outStream.write( buffer, 0, byteRead );
            }
            inStream.close();
            outStream.close();
            return true;
        }catch ( Exception ee )
        {
            AndroidLog.error( String.format( "保存gif图片有错误:%s/%s" , newGifPath , imageName ) , ee );
        }
        return false;
    }

    /**
     * Content 形式的uri加载本地的图片
     * @param context
     * @param uri
     * @return
     */
    public final static Bitmap loadLocalBitmap( Context context , Uri uri )
    {
        // A null uri returns null without touching the resolver. decodeStream also returns null
        // when the data is not a decodable image.
        if( uri == null )
        {
            return null;
        }
        try
        {
            // Unlike the path-based overload, this one applies no EXIF rotation.
            return BitmapFactory.decodeStream( context.getContentResolver().openInputStream( uri ) );
        }
        catch ( FileNotFoundException e )
        {
            AndroidLog.error( "uri加载本地图片有问题" , e );
        }
        return null;
    }



    /**
     * 加载本地图片
     * @param url
     * @return
     */
    public final static Bitmap loadLocalBitmap( String url )
    {
        // Paths rejected by Null.isValidString return null without logging.
        if( !Null.isValidString( url ) )
        {
            return null;
        }

        FileInputStream inStream = null;
        try
        {
            inStream = new FileInputStream( url );
            Bitmap loadBitmap = BitmapFactory.decodeStream( inStream );
            if( loadBitmap == null )
            {
                return null;
            }
            // The EXIF header is read from the same path after decoding, so the file is opened
            // twice.
            ExifInterface exif = new ExifInterface( url);
            int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION ,
                    ExifInterface.ORIENTATION_NORMAL );
            Matrix matrix = new Matrix();
            // Only the 90, 180 and 270 degree tags rotate the image. Every other value, including
            // the mirrored orientations, leaves the identity matrix.
            switch ( orientation )
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
            }
            // With a rotation, a new bitmap is built, so a 400x300 image tagged ROTATE_90 comes
            // back as 300x400. filter=true smooths the resampling.
            loadBitmap =  Bitmap.createBitmap( loadBitmap , 0, 0,loadBitmap.getWidth() ,
                    loadBitmap.getHeight() , matrix, true);
            return loadBitmap;
        }
        catch ( FileNotFoundException e )
        {
            AndroidLog.error( String.format( "加载本地图片有问题:%s" , url ) , e );
            return null;
        }catch ( IOException ee )
        {
            AndroidLog.error( String.format( "加载本地图片有问题:%s" , url ) , ee );
        }
        finally
        {
            // The stream is closed on every exit, including the early returns inside the try.
            try
            {
                if( inStream != null )
                {
                    inStream.close();
                }
            } catch ( IOException eee )
            {
                AndroidLog.error( String.format( "加载本地图片无法关闭FileInputStream:%s" , url ) , eee );
            }
        }
        // This is reached only after an IOException from the decode or the EXIF read.
        return null;
    }

    /**
     * 时长格式转字符串
     * @param durationSec（秒）
     * @return
     */
    public final static String durationFormatToString( int durationSec )
    {
        // Zero and negative durations both give "00:00".
        if( durationSec<=0 )
        {
            return "00:00";
        }

        BigDecimal duration = BigDecimal.valueOf( durationSec );
        BigDecimal nine = BigDecimal.valueOf( 9 );


        BigDecimal sixty = BigDecimal.valueOf( 60 );
        // As an example, take 3725 seconds. second = 3725 mod 60 = 5, minute = (3720 / 60) mod 60
        // = 2, and hour = 3720 / 3600 = 1, giving "01:02:05".
        BigDecimal second = duration.divideAndRemainder( sixty )[1];
        BigDecimal minute = duration.subtract( second ).divide( sixty ).divideAndRemainder( sixty ) [1];
        BigDecimal hour   = duration.subtract( second ).divideToIntegralValue( BigDecimal.valueOf( 60*60 ) );

        String str = "";
        // The hour part appears only when it is nonzero, so 125 seconds gives "02:05". Each part
        // under 10 gets a leading zero, and hours above 99 print all their digits.
        if( hour.intValue() > 0 )
        {
            if( hour.compareTo( nine )>0 )
            {
                str = str + hour.intValue() + ":";
            }
            else
            {
                str = str + "0" + hour.intValue() + ":";
            }
        }

        if( minute.compareTo( nine )>0 )
        {
            str = str + minute.intValue() + ":";
        }
        else
        {
            str = str + "0" + minute.intValue() + ":";
        }

        if( second.compareTo( nine )>0 )
        {
            str = str + second.intValue();
        }
        else
        {
            str = str + "0" + second.intValue();
        }

        return str;
    }

    /**
     * 解析数字
     * @param data
     * @return
     */
    public final static int parseInt( String data )
    {
        try
        {
            // Null, empty, decimal or out-of-range text throws and maps to 0, so a result of 0
            // cannot be told apart from a parsed "0".
            return Integer.parseInt( data );
        }catch ( Exception ee )
        {
            AndroidLog.error( String.format( "解析数字出问题:%s" , data ) , ee );
        }
        return 0;
    }

    /**
     * 图片旋转角度
     * @param path
     * @return
     */
    public final static int getBitmapRotationAngle( String path )
    {
        int angle = 0;
        try
        {
            // The EXIF orientation tag is mapped to 90, 180 or 270 degrees. The method returns 0
            // when the tag is absent or mirrored, or when the file cannot be read.
            ExifInterface exfInterface = new ExifInterface( path );
            int orientation = exfInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION ,
                    ExifInterface.ORIENTATION_NORMAL);
            switch ( orientation )
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
            }
        }catch ( IOException ee )
        {
            AndroidLog.error( String.format( "图片旋转角度:%s" , path ) , ee );
        }
        return angle;
    }

    /**
     * 获取 uri
     * @param mContext
     * @param file
     * @return
     */
    public final static Uri getUri( Context mContext , File file )
    {
        Uri uri;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
        {
            uri = FileProvider.getUriForFile( mContext.getApplicationContext() ,
                    "com.dorroza.renvetix.provider", file );
        }
        else
        {
            uri = Uri.fromFile( file );
        }

        return uri;
    }


    /**
     * 根据uri获取文件路劲
     * @param context
     * @param contentUri
     * @return
     */
    public final static String getRealFilePath( final Context context, final Uri contentUri )
    {
        if ( null == contentUri )
        {
            return null;
        }
        // A missing scheme and the file scheme are both treated as a plain path.
        final String scheme = contentUri.getScheme();
        String data = null;
        if ( scheme == null )
        {
            data = contentUri.getPath();
        }
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) )
        {
            data = contentUri.getPath();
        }
        else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) )
        {
            // A content uri is resolved by querying the media DATA column. If a provider returns
            // no row or lacks that column (index -1), the result stays null.
            Cursor cursor = context.getContentResolver().query( contentUri,
                    new String[] { MediaStore.Images.ImageColumns.DATA }, null,
                    null, null );
            if ( null != cursor )
            {
                if ( cursor.moveToFirst() )
                {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 )
                    {
                        data = cursor.getString( index );
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }


    /***
     * 获取视频文件时长
     *
     * @param filePath
     * @return
     */
    public final static String getVideoTime( String filePath )
    {
        // A missing file gives an empty string, not "00:00".
        if( !fileExists( filePath ) )
        {
            return "";
        }

        try
        {
            File file = new File( filePath );
            MediaPlayer mMeidaPlayer = new MediaPlayer();
            try
            {
            mMeidaPlayer.setDataSource( file.getPath() );
            mMeidaPlayer.prepare();
            // getDuration is in milliseconds and integer division drops the remainder, so 65999 ms
            // becomes 65 s and is formatted as "01:05".
            return durationFormatToString( mMeidaPlayer.getDuration() / 1000 );
            }
            finally
            {
                // release runs after both success and failure, freeing the native player.
                mMeidaPlayer.release();
            }
        } catch ( IOException ee )
        {
            AndroidLog.error( String.format( "获取视频时长出问题:%s" , filePath ) , ee );
            return "";
        }
    }

    /**
     * 获取音频时长(秒)
     * @param voicePath
     * @return
     */
    public final static int getVoiceDuration( String voicePath )
    {
        if( !Null.isValidString( voicePath ) )
        {
            return 0;
        }

        // Both an invalid string and a missing file return 0, the same value as a clip shorter
        // than one second.
        if( !fileExists( voicePath ) )
        {
            return 0;
        }

        try
        {
            MediaPlayer mMeidaPlayer = new MediaPlayer();
            try
            {
            mMeidaPlayer.setDataSource( voicePath );
            mMeidaPlayer.prepare();
            // The result is in whole seconds with the fraction truncated, so a 900 ms clip reports
            // 0.
            return mMeidaPlayer.getDuration() / 1000;
            }
            finally
            {
                mMeidaPlayer.release();
            }
        } catch ( IOException ee )
        {
            AndroidLog.error( "获取音频时长" , ee );
            return 0;
        }

    }

    /**
     * 获取文件大小
     * @param filePath
     * @return
     */
    public final static long getFileSize( String filePath )
    {
        long result = 0;

        boolean hasFile = false;
        FileChannel fileChannel = null;
        try
        {

            // The size comes from the opened file's channel. A missing file or any I/O error gives
            // 0, the same result as an empty file.
            File file = new File( filePath );
            if( file.exists() )
            {
                FileInputStream fileInputStream = new FileInputStream( file );
                fileChannel  = fileInputStream.getChannel();
                result = fileChannel.size();
                hasFile = true;
            }


        }catch ( FileNotFoundException eee )
        {
            AndroidLog.error( String.format( "获取文件大小有问题:%s" , filePath ) , eee );
        }catch ( IOException ee )
        {
            AndroidLog.error( String.format( "获取文件大小有问题:%s" , filePath ) , ee );
        }
        finally
        {
            if( fileChannel != null )
            {
                try
                {
                    fileChannel.close();
                }catch ( IOException ioe )
                {
                    ioe.printStackTrace();
                }
            }
        }

        if( !hasFile )
        {
            return 0;
        }
        return result;
    }

    /**
     * 第一个字母是否为 英文字母
     * @param chart
     * @return
     */
    public final static boolean isA_Z( String chart )
    {
        // Only the first character is tested and only ASCII letters count, so accented letters and
        // letters of other scripts return false.
        char val = chart.charAt( 0 );
        return ( 'a'<= val && val <= 'z' ) || ( 'A'<= val && val <= 'Z' )  ;
    }


    /**
     * 获取图片控件的图片
     * @param view
     * @return
     */
    public final static Bitmap getImageViewBitmap( ImageView view )
    {
        // Precondition: the view must currently hold a BitmapDrawable, otherwise the cast or the
        // getBitmap call throws.
        BitmapDrawable bd = (BitmapDrawable) view.getDrawable();
        return bd.getBitmap();
    }

    /**
     * 保存图片到相册
     * @param context
     * @param bitmap
     * @param fileName
     * @return
     */
    public final static boolean saveImageToPhotoAlbum( Context context ,
                                                 Bitmap bitmap , String fileName )
    {
        if( bitmap==null )
        {
            return false;
        }

        // The file goes into the shared public DCIM folder, not an app-specific one. Afterwards
        // the media scanner is asked to index it so gallery apps can list it.
        String storePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM ).getAbsolutePath();

        File appDir = new File( storePath );
        if ( !appDir.exists() )
        {
            appDir.mkdir();
        }

        File file = new File( appDir , fileName );
        boolean isSuccess = false;
        try
        {
            FileOutputStream fos = new FileOutputStream( file );

            // isSuccess holds compress's own result, so the method returns false when encoding
            // fails even if no exception was thrown.
            isSuccess = bitmap.compress( Bitmap.CompressFormat.JPEG , 100 , fos );
            fos.flush();
            fos.close();

            Uri uri = Uri.fromFile( file );
            context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , uri ) );
        } catch ( IOException e )
        {
            AndroidLog.error( "保存图片到相册" , e );
            return false;
        }

        if( isSuccess )
        {
            return true;
        }
        return false;
    }

    /**
     * 截取当前view的图片
     * @param view
     * @return
     */
    public final static Bitmap captureView( View view )
    {
        // The bitmap takes the view's current size, so the view must already be laid out. A zero
        // width or height makes createBitmap throw. ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap( view.getWidth() , view.getHeight() ,
                Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        view.draw( canvas );
        return bitmap;
    }


    /**
     * 校验手机号码格式
     * @param phoneNumber
     * @return
     */
    public final static boolean verifyPhoneNumber( String phoneNumber )
    {
        // The pattern accepts exactly 11 digits: one of the listed three-digit prefix groups
        // followed by eight more digits, with nothing before or after.
        String regex =  "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
        Pattern p = Pattern.compile( regex );
        Matcher m = p.matcher( phoneNumber );
        return m.matches();
    }

    /**
     * 计算百分比
     * @param all
     * @param curIndex
     * @return
     */
    public final static double getPercentage( int all , int curIndex )
    {
        // Indexes at or past the total are clamped to 100, which also covers all = 0 for
        // non-negative indexes. Otherwise all = 4 and curIndex = 1 gives 25.0, and the 100d forces
        // double math so that 1 of 3 gives 33.33 rather than 0.
        if( curIndex>=all )
        {
            return 100;
        }

        return curIndex * 100d / all;
    }

    /**
     * 复制文件
     * @param source
     * @param target
     */
    public final static void copyFile( File source , File target )
    {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel in = null;
        FileChannel out = null;
        try
        {
            inStream = new FileInputStream( source );
            outStream = new FileOutputStream( target );
            in = inStream.getChannel();
            out = outStream.getChannel();
            // The whole source is copied from position 0 for its full size. The output stream has
            // already created or truncated the target file.
            in.transferTo( 0 , in.size() , out );

        }catch ( IOException ee )
        {
            // Errors are printed and not rethrown, so the caller gets no return value or exception
            // telling it whether the copy worked.
            ee.printStackTrace();
        }
        finally
        {
            try
            {
                if( inStream != null )
                {
                    inStream.close();
                }
                if( in != null )
                {
                    in.close();
                }

                if( outStream != null )
                {
                    outStream.close();
                }
                if( out != null )
                {
                    out.close();
                }

            }catch ( IOException eee ) {
                eee.printStackTrace();
            }
        }
    }

    /**
     * 获取EditText的文本
     * @param editText
     * @return
     */
    public final static String getText( EditText editText )
    {
        // Returns the trimmed text, or "" for a null view or null text, so callers never receive
        // null.
        if( editText==null )
        {
            return "";
        }
        if( editText.getText()!=null )
        {
            return editText.getText().toString().trim();
        }
        return "";
    }


}
