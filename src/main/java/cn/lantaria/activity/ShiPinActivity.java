/*
 * Shows up to four live H.264 video streams from one vehicle terminal side by side, and lets the
 * user pause, resume, switch the source channel or enlarge each pane. Each pane has its own
 * surface, decoder, request command and TcpConnection, and all of these are addressed by a pane
 * number from 0 to 3. Received bytes arrive in onSuccess and are buffered as hex text per pane in
 * datachuli. findHead cuts them into frames, and decodeLoop feeds each frame to the pane's
 * decoder, which renders straight onto the pane's surface. A decoder exists only between its
 * surface's surfaceCreated and surfaceDestroyed callbacks, and connection failures come back as a
 * "socketClose" broadcast that Receiver handles.
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.util.TcpConnection;
import cn.lantaria.util.Utils;
import cn.lantaria.widget.TigsDialog;
import cn.shandong287.monitor.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频分屏显示
 */

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ShiPinActivity extends Activity implements
        TcpConnection.TcpResult, View.OnClickListener {
    /**
     * One socket field per pane, passed to the TcpConnection constructor of the same pane number.
     */
    Socket socket, socket1, socket2, socket3;
    /**
     * Request commands, one per pane, in the form "*ex,requestvideo,<terminal number>,<source
     * channel>,<ip>,<port>,<uid>#". onCreate fills them with source channels 1 to 4, and the
     * picker dialog rewrites one when the user chooses another source.
     */
    String minglingstr = "", minglingstr1 = "", minglingstr2 = "", minglingstr3 = "";
    IntentFilter intentFilter;
    Receiver receiver;
    private SurfaceView mSurface, mSurface1, mSurface2, mSurface3;
    String vehiclegprs;//终端手机号码
    private Thread mDecodeThread, mDecodeThread1;
    /**
     * One H.264 decoder per pane. Each is created in its pane's surfaceCreated and released in
     * surfaceDestroyed, so it is null until the surface first appears.
     */
    private MediaCodec mCodec, mCodec1, mCodec2, mCodec3;
    private DataInputStream mInputStream = null;

    private SurfaceHolder mSurfaceHolder, mSurfaceHolder1, mSurfaceHolder2, mSurfaceHolder3; // 视频用
    // 视频编码参数
    private static final int VIDEO_WIDTH = 1920;
    /**
     * Height given with VIDEO_WIDTH to createVideoFormat for every pane's decoder.
     */
    private static final int VIDEO_HEIGHT = 1088;
    /**
     * Step between presentation timestamps: decodeLoop stamps input number n with n * 30.
     */
    private static final int TIME_INTERNAL = 30;
    // 编码器参数
    private int FrameRate = 15; // 帧率
    /**
     * When true, surfaceCreated attaches header buffers to the format before configure. It is
     * false here, so the format carries only mime type, size and frame rate.
     */
    private Boolean UseSPSandPPS = false;
    private ImageButton zanting, zanting1, zanting2, zanting3,// 暂停图标
            guanbi, guanbi1, guanbi2, guanbi3,// 关闭图标
            xuanji, xuanji1, xuanji2, xuanji3,// 选集功能
            quanpingduofang, quanpingduofang1, quanpingduofang2, quanpingduofang3;// 全屏缩放功能
    Button backVhcinfo;

    /**
     * Container hidden while a pane is full screen and shown again when the pane shrinks back.
     */
    private RelativeLayout relativeLayouyt;

    /**
     * Rows and cells of the grid as onClick pairs them: panes 0 and 1 use firstLiear with cells
     * firstoneLiear and firsttwoLiear, and panes 2 and 3 use seconedLiear with seconedoneLiear and
     * seconedtwoLiear. A full-screen toggle resizes one row and one cell together.
     */
    private LinearLayout firstLiear, firstoneLiear, firsttwoLiear,
            seconedLiear, seconedoneLiear, seconedtwoLiear;

    /**
     * Source channel numbers offered by the picker dialog, as text "1" to "n". onCreate fills this
     * from the "datecode" extra; when the list is empty, tubiaoxianshi never shows the picker
     * button.
     */
    private List<String> XuanjiList = new ArrayList<>();
    /**
     * Per-pane placeholder text. decodeLoop hides it on the pane's first decoded frame, and the
     * picker shows it again while a new source connects.
     */
    TextView dis, dis1, dis2, dis3;

    /**
     * Sends a received chunk to the buffer and decoder of the pane whose number equals i; any
     * other i is ignored. Exceptions are printed and swallowed. If a chunk arrives before the
     * pane's decoder exists, its hex has already been appended to the pane's builder, so it is
     * tried again together with the next chunk.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onSuccess(byte[] s, int i) {
        // 每接收到一个编码后的数据，进行缓存，等待处理
        try {
            if (i == 0) {
                datachuli(stringBuilder, bytes0, offset, accout, s, mCodec, 0);
            } else if (i == 1) {
                datachuli(stringBuilder1, bytes1, offset1, accout1, s, mCodec1,
                        1);
            } else if (i == 2) {
                datachuli(stringBuilder2, bytes2, offset2, accout2, s, mCodec2,
                        2);
            } else if (i == 3) {
                datachuli(stringBuilder3, bytes3, offset3, accout3, s, mCodec3,
                        3);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    ByteArrayOutputStream coderesult = null;
    /**
     * Per-pane receive buffers that hold stream bytes not yet decoded, as hex text with two
     * characters per byte. datachuli appends to the end and deletes whole frames from the front.
     */
    StringBuilder stringBuilder = new StringBuilder(),
            stringBuilder1 = new StringBuilder(),
            stringBuilder2 = new StringBuilder(),
            stringBuilder3 = new StringBuilder();
    /**
     * Per-pane start values handed to datachuli. Java passes them by value, so changes made inside
     * datachuli never reach these fields.
     */
    int offset = 0, offset1 = 0, offset2 = 0, offset3 = 0;
    byte[] bytes0 = null, bytes1 = null, bytes2 = null, bytes3 = null;
    /**
     * Per-pane search start positions, passed to datachuli as its index argument.
     */
    int accout = 0, accout1 = 0, accout2 = 0, accout3 = 0;
    /**
     * One frame counter shared by all four panes. decodeLoop uses it for timestamps and advances
     * it on each accepted input, so the panes' timestamps interleave.
     */
    int mCount = 0;

    /**
     * Adds a chunk to the pane's hex buffer, then repeatedly finds the next frame head and hands
     * the bytes before it to the decoder. Only complete frames (data followed by a later head) are
     * decoded; the tail after the last head waits for more data.
     */
    public void datachuli(StringBuilder stringBuilder, byte[] bytes,
                          int offset, int index, byte[] s, MediaCodec mediaCodec, int channel) {
        // Appends this chunk as hex.
        stringBuilder
                .append(Utils.bytesToHexString(s));
        // Rebuilds the byte array from the whole buffer, so it covers leftovers from earlier
        // chunks as well as this one.
        bytes = Utils.hexString2Bytes(stringBuilder
                .toString());
        // findHead returns 0 when no further head exists. In that case the loop does not run and
        // the data stays buffered.
        int index2 = findHead(bytes, index, bytes.length);
        while (index2 > 0) {
            // Passes the span from index up to the next head. For example, with index 0 and index2
            // 600, the first 600 bytes form one frame.
            boolean flag = new decodeThread().decodeLoop(bytes, index, index2
                    - index, mediaCodec, channel);
            // The frame is dropped from the buffer only if the decoder accepted it. Otherwise the
            // buffer is unchanged, the search from 0 finds the same head again, and the same frame
            // is retried.
            if (flag) {
                // Two hex characters per byte: for index2 600 this deletes 1200 characters,
                // exactly the 600 bytes just queued.
                stringBuilder.delete(0, index2 * 2);
                bytes = Utils
                        .hexString2Bytes(stringBuilder.toString());
            }
            // After a deletion the buffer starts at the next frame's head, so later searches start
            // at 0.
            index2 = findHead(bytes, 0, bytes.length);
            index = 0;
        }
    }

    // 找出下一帧开始的位置
    public int findHead(byte[] codec, int offset, int len) {
        // Converts the whole buffer to hex on every call, so the cost grows with the amount
        // buffered.
        String stringcodec = Utils.bytesToHexString(codec);
        // Skips offset bytes plus three more (offset*2+6 hex characters), so a head sitting at
        // offset itself is not found again. For example, offset 0 starts the search at the fourth
        // byte.
        stringcodec = stringcodec.substring(offset * 2 + 6,
                stringcodec.length());
        // The first pattern takes priority; the second pattern is used only when the first is
        // absent.
        int oncenum = stringcodec.indexOf("");
        int twonum = stringcodec.indexOf("");

        // Stays 0 when neither pattern occurs, which datachuli treats as "no further frame yet".
        int nalindix = 0;
        if (oncenum > -1) {
            // Adds the skipped prefix back, turning a position in the substring into a position in
            // the full hex string.
            nalindix = oncenum + offset * 2 + 6;
        } else if (twonum > -1) {
            nalindix = twonum + offset * 2 + 6;

        }
        // Converts a hex position to a byte position, rounding odd positions down. For example, a
        // match at 94 in the substring with offset 0 gives 100, then byte 50.
        return nalindix / 2;
    }

    /**
     * Per-user preference files, with names prefixed by EXData.uid, holding a saved video server
     * address and port that replace the defaults.
     */
    private SharedPreferences shipinIpPreferences = null, shipinPortPreferences = null;
    private String ip = "", port = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stringBuilder = new StringBuilder();
        stringBuilder1 = new StringBuilder();
        stringBuilder2 = new StringBuilder();
        stringBuilder3 = new StringBuilder();
        // Terminal number placed in every request command.
        vehiclegprs = getIntent().getStringExtra("vehiclegprs");
        String code = getIntent().getStringExtra("datecode");
        // The "datecode" extra is read unchecked. If the marker occurs, the digits starting two
        // characters after its position give the number of source channels.
        if (code.indexOf("") > -1) {
            code = code.substring(code.indexOf("") + 2,
                    code.length());
            StringBuilder sb = new StringBuilder();
            // Stops at the first non-digit; for example, text beginning "4,..." yields "4".
            for (int i = 0; i < code.length(); i++) {
                if (Character.isDigit(code.charAt(i))) {
                    sb.append(code.charAt(i));
                } else {
                    break;
                }
            }
            String data = sb.toString();
            // Needs at least one digit, because Integer.valueOf throws NumberFormatException on an
            // empty string.
            int number = Integer.valueOf(data);//获取到通道数

            // For example, 4 produces "1", "2", "3", "4".
            for (int i = 0; i < number; i++) {
                XuanjiList.add((i + 1) + "");
            }
        } else {
            // Without the marker the picker has no entries.
            XuanjiList.clear();
        }
        intentFilter = new IntentFilter();
        // Receiver listens for "socketClose" broadcasts until onDestroy unregisters it.
        intentFilter.addAction("socketClose");
        receiver = new Receiver();
        registerReceiver(receiver, intentFilter);
        context = this;
        // Full screen, with the screen kept on while video plays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activitu_shipinview);
        backVhcinfo = (Button) findViewById(R.id.back);
        backVhcinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Must run before the getHolder calls below, because it assigns mSurface to mSurface3.
        initview();
        coderesult = new ByteArrayOutputStream();
        shipinIpPreferences = getSharedPreferences(EXData.uid + "shipinIP", Context.MODE_PRIVATE);
        shipinPortPreferences = getSharedPreferences(EXData.uid + "shipinPort", Context.MODE_PRIVATE);
        // An empty or missing saved address falls back to EXData.sip.
        if (shipinIpPreferences.getString("shipinIp", "").length() == 0) {
            ip = EXData.sip;
        } else {
            ip = shipinIpPreferences.getString("shipinIp", "");
        }
        // The port defaults to "9917". It is parsed with Integer.parseInt each time a connection
        // is made, so a saved value must be numeric.
        if (shipinPortPreferences.getString("shipinPort", "").length() == 0) {
            port = "9917";
        } else {
            port = shipinPortPreferences.getString("shipinPort", "");
        }
        // Panes 0 to 3 first request source channels 1 to 4 in order.
        minglingstr = "*ex,requestvideo,"
                + vehiclegprs + ","
                + "1," + ip + "," + port + "," + EXData.uid + "#";
        minglingstr1 = "*ex,requestvideo,"
                + vehiclegprs + ","
                + "2," + ip + "," + port + "," + EXData.uid + "#";
        minglingstr2 = "*ex,requestvideo,"
                + vehiclegprs + ","
                + "3," + ip + "," + port + "," + EXData.uid + "#";
        minglingstr3 = "*ex,requestvideo,"
                + vehiclegprs + ","
                + "4," + ip + "," + port + "," + EXData.uid + "#";

        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder1 = mSurface1.getHolder();
        mSurfaceHolder2 = mSurface2.getHolder();
        mSurfaceHolder3 = mSurface3.getHolder();

        // Pane 0's decoder follows its surface: it is built when the surface appears and released
        // when it goes away.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceCreated(SurfaceHolder holder) {
                // A failure to create the decoder is only printed.
                try {
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Format for H.264 at 1920x1088.
                final MediaFormat mediaFormat = MediaFormat
                        .createVideoFormat("video/avc", VIDEO_WIDTH,
                                VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_sps));
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_pps));
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                // Configuring with the holder's surface makes decoded frames render directly onto
                // the pane; null crypto and flags 0 give a decoder.
                mCodec.configure(mediaFormat, holder.getSurface(), null, 0);
                // 启动接收编码数
                startDecodingThread();
                // Started after configure; only from here on can decodeLoop exchange buffers with
                // it.
                mCodec.start();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stop, then release. A released codec cannot be reused, so the next
                // surfaceCreated builds a new one.
                mCodec.stop();
                mCodec.release();
            }
        });

        // Pane 1's version of the same setup, using mCodec1.
        mSurfaceHolder1.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mCodec1 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final MediaFormat mediaFormat = MediaFormat
                        .createVideoFormat("video/avc", VIDEO_WIDTH,
                                VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_sps));
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_pps));
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec1.configure(mediaFormat, holder.getSurface(), null, 0);
                // 启动接收编码数据
                startDecodingThread();
                mCodec1.start();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec1.stop();
                mCodec1.release();
            }
        });
        // Pane 2's version, using mCodec2.
        mSurfaceHolder2.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mCodec2 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final MediaFormat mediaFormat = MediaFormat
                        .createVideoFormat("video/avc", VIDEO_WIDTH,
                                VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_sps));
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_pps));
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec2.configure(mediaFormat, holder.getSurface(), null, 0);
                // 启动接收编码数据
                startDecodingThread();
                mCodec2.start();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec2.stop();
                mCodec2.release();
            }
        });
        // Pane 3's version, using mCodec3.
        mSurfaceHolder3.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mCodec3 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final MediaFormat mediaFormat = MediaFormat
                        .createVideoFormat("video/avc", VIDEO_WIDTH,
                                VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_sps));
                    mediaFormat.setByteBuffer("",
                            ByteBuffer.wrap(header_pps));
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec3.configure(mediaFormat, holder.getSurface(), null, 0);
                // 启动接收编码数据
                startDecodingThread();
                mCodec3.start();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec3.stop();
                mCodec3.release();
            }
        });
        // Waits one second off the UI thread, then creates pane 0's connection on the UI thread.
        // In this method no connection is made for panes 1 to 3; those start from their resume
        // buttons.
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Binds the connection to pane 0: its command, its socket field and
                            // pane number 0. The activity is registered as the receiver of its
                            // results.
                            tcpConnection = new TcpConnection(
                                    ip,
                                    Integer.parseInt(port),
                                    minglingstr,
                                    socket, 0, context);
                            tcpConnection.setTcpResult(ShiPinActivity.this);
                            tcpConnection.start();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Looks up every pane view and sends all their clicks to this activity's onClick.
     */
    private void initview() {
        relativeLayouyt = (RelativeLayout) findViewById(R.id.relativeLayouyt);

        mSurface = (SurfaceView) findViewById(R.id.surfaceview);
        mSurface1 = (SurfaceView) findViewById(R.id.surfaceview1);
        mSurface2 = (SurfaceView) findViewById(R.id.surfaceview2);
        mSurface3 = (SurfaceView) findViewById(R.id.surfaceview3);

        zanting = (ImageButton) findViewById(R.id.zanting);
        zanting1 = (ImageButton) findViewById(R.id.zanting1);
        zanting2 = (ImageButton) findViewById(R.id.zanting2);
        zanting3 = (ImageButton) findViewById(R.id.zanting3);

        // Tapping a surface shows its control icons through tubiaoxianshi.
        mSurface.setOnClickListener(this);
        mSurface1.setOnClickListener(this);
        mSurface2.setOnClickListener(this);
        mSurface3.setOnClickListener(this);

        zanting.setOnClickListener(this);
        zanting1.setOnClickListener(this);
        zanting2.setOnClickListener(this);
        zanting3.setOnClickListener(this);


        guanbi = (ImageButton) findViewById(R.id.guanbi);
        guanbi1 = (ImageButton) findViewById(R.id.guanbi1);
        guanbi2 = (ImageButton) findViewById(R.id.guanbi2);
        guanbi3 = (ImageButton) findViewById(R.id.guanbi3);

        guanbi.setOnClickListener(this);
        guanbi1.setOnClickListener(this);
        guanbi2.setOnClickListener(this);
        guanbi3.setOnClickListener(this);

        xuanji = (ImageButton) findViewById(R.id.xuanji);
        xuanji1 = (ImageButton) findViewById(R.id.xuanji1);
        xuanji2 = (ImageButton) findViewById(R.id.xuanji2);
        xuanji3 = (ImageButton) findViewById(R.id.xuanji3);


        xuanji.setOnClickListener(this);
        xuanji1.setOnClickListener(this);
        xuanji2.setOnClickListener(this);
        xuanji3.setOnClickListener(this);

        quanpingduofang = (ImageButton) findViewById(R.id.quanpingduofang);
        quanpingduofang1 = (ImageButton) findViewById(R.id.quanpingduofang1);
        quanpingduofang2 = (ImageButton) findViewById(R.id.quanpingduofang2);
        quanpingduofang3 = (ImageButton) findViewById(R.id.quanpingduofang3);

        quanpingduofang.setOnClickListener(this);
        quanpingduofang1.setOnClickListener(this);
        quanpingduofang2.setOnClickListener(this);
        quanpingduofang3.setOnClickListener(this);

        firstLiear = (LinearLayout) findViewById(R.id.firstLiear);
        firstoneLiear = (LinearLayout) findViewById(R.id.firstoneLiear);
        firsttwoLiear = (LinearLayout) findViewById(R.id.firsttwoLiear);
        seconedLiear = (LinearLayout) findViewById(R.id.seconedLiear);
        seconedoneLiear = (LinearLayout) findViewById(R.id.seconedoneLiear);
        seconedtwoLiear = (LinearLayout) findViewById(R.id.seconedtwoLiear);

        // Placeholders hidden by decodeLoop and by Receiver, and shown by the picker and the
        // resume buttons.
        dis = (TextView) findViewById(R.id.dis);
        dis1 = (TextView) findViewById(R.id.dis1);
        dis2 = (TextView) findViewById(R.id.dis2);
        dis3 = (TextView) findViewById(R.id.dis3);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void startDecodingThread() {
        mDecodeThread = new Thread(new decodeThread());
        mDecodeThread.start();
    }

    /**
     * Per-pane once-flags, set on the first decoded output so the placeholder is hidden only once.
     * The picker clears a flag so the same happens for the new source.
     */
    boolean isshowFlag = false, isshowFlag1 = false, isshowFlag2 = false, isshowFlag3 = false;

    /**
     * decodeLoop is called directly from datachuli on a fresh instance for each frame.
     */
    private class decodeThread implements Runnable {
        byte bts[] = null;

        /**
         * Queues one frame into the decoder, then drains every output that is ready and renders
         * it. Returns whether the frame was accepted, which decides in datachuli whether it leaves
         * the buffer.
         */
        @SuppressLint("WrongConstant")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private boolean decodeLoop(byte codec[], int offset, int len, MediaCodec mediaCodec, int channel) {
            // 将每一帧数据放入MediaCodec的input buffer进行解码
            // 同时取出output buffer对数据进行处理
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            // Waits up to 100 microseconds for a free input buffer. If none is free, nothing is
            // queued and the method returns false.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(100);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(codec, offset, len);
                // Timestamp is mCount * 30; for example, the eleventh accepted input, with mCount
                // 10, is stamped 300.
                mediaCodec.queueInputBuffer(inputBufferIndex, offset, len,
                        mCount * TIME_INTERNAL, 0);
                mCount++;

            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // The first output wait uses 100 microseconds; the later ones inside the loop use 0
            // and only collect what is already ready.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(
                    bufferInfo, 100);
            while (outputBufferIndex >= 0) {
                // The flag is set before posting, so further outputs arriving before the UI runs
                // do not post again.
                if (channel == 0 && !isshowFlag) {
                    isshowFlag = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dis.setVisibility(View.GONE);

                            // Makes the surface background transparent so the decoded picture is
                            // not hidden behind it.
                            if (mSurface.getBackground() != null) {
                                mSurface.getBackground().setAlpha(0);
                            }

                        }
                    });
                }
                if (channel == 1 && !isshowFlag1) {
                    isshowFlag1 = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dis1.setVisibility(View.GONE);
                            if (mSurface1.getBackground() != null) {
                                mSurface1.getBackground().setAlpha(0);
                            }


                        }
                    });

                }
                if (channel == 2 && !isshowFlag2) {
                    isshowFlag2 = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dis2.setVisibility(View.GONE);
                            if (mSurface2.getBackground() != null) {
                                mSurface2.getBackground().setAlpha(0);
                            }

                        }
                    });
                }
                if (channel == 3 && !isshowFlag3) {
                    isshowFlag3 = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dis3.setVisibility(View.GONE);
                            if (mSurface3.getBackground() != null) {
                                mSurface3.getBackground().setAlpha(0);
                            }

                        }
                    });

                }
                // true renders the buffer onto the configured surface while releasing it.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(
                        bufferInfo, 0);
            }
            // Reports only input acceptance, not whether any output was produced.
            return inputBufferIndex >= 0;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void run() {

        }

    }

    /**
     * Per-pane connections. A new instance replaces the old one on each resume or source change.
     */
    TcpConnection tcpConnection, tcpConnection1, tcpConnection2, tcpConnection3;
    Context context;

    /**
     * Four separate switches each test the id; a given view id matches a case in at most one of
     * them.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.guanbi:
                // Closes pane 0's connection, paints the surface with surbg to cover the last
                // frame, and shows the resume button.
                tcpConnection.close();
                mSurface.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting.setVisibility(View.VISIBLE);
                break;
            case R.id.guanbi1:
                tcpConnection1.close();
                mSurface1.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting1.setVisibility(View.VISIBLE);
                break;
            case R.id.guanbi2:
                tcpConnection2.close();
                mSurface2.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting2.setVisibility(View.VISIBLE);
                break;
            case R.id.guanbi3:
                tcpConnection3.close();
                mSurface3.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting3.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        switch (viewId) {
            case R.id.quanpingduofang:
                // Toggles pane 0 between full screen and grid, swapping the icon between the
                // shrink and full-screen drawables.
                if (!isFullScreen) {
                    quanpingchangekongjiankuangao(firstLiear, firstoneLiear);
                    isFullScreen = true;
                    quanpingduofang.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(firstLiear, firstoneLiear);
                    isFullScreen = false;
                    quanpingduofang.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
            case R.id.quanpingduofang1:
                if (!isFullScreen1) {
                    quanpingchangekongjiankuangao(firstLiear, firsttwoLiear);
                    isFullScreen1 = true;
                    quanpingduofang1.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(firstLiear, firsttwoLiear);
                    isFullScreen1 = false;
                    quanpingduofang1.setBackground(context.getDrawable(R.drawable.quanping));
                }

                break;
            case R.id.quanpingduofang2:
                if (!isFullScreen2) {
                    quanpingchangekongjiankuangao(seconedLiear, seconedoneLiear);
                    isFullScreen2 = true;
                    quanpingduofang2.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(seconedLiear, seconedoneLiear);
                    isFullScreen2 = false;
                    quanpingduofang2.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
            case R.id.quanpingduofang3:
                if (!isFullScreen3) {
                    quanpingchangekongjiankuangao(seconedLiear, seconedtwoLiear);
                    isFullScreen3 = true;
                    quanpingduofang3.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(seconedLiear, seconedtwoLiear);
                    isFullScreen3 = false;
                    quanpingduofang3.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
        }
        switch (viewId) {
            case R.id.surfaceview:
                // Each surface tap passes that pane's own buttons and placeholder.
                tubiaoxianshi(zanting, guanbi, quanpingduofang, dis, xuanji);
                break;
            case R.id.surfaceview1:
                tubiaoxianshi(zanting1, guanbi1, quanpingduofang1, dis1, xuanji1);
                break;
            case R.id.surfaceview2:
                tubiaoxianshi(zanting2, guanbi2, quanpingduofang2, dis2, xuanji2);
                break;
            case R.id.surfaceview3:
                tubiaoxianshi(zanting3, guanbi3, quanpingduofang3, dis3, xuanji3);
                break;
        }
        switch (viewId) {
            case R.id.xuanji:
                // Opens a picker listing XuanjiList; choosing an entry restarts pane 0 on that
                // source.
                new TigsDialog(context, this, XuanjiList)
                        .setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {


                            @Override
                            public void onItemClick(int index) {
                                // Clears the once-flag and shows the placeholder, so the new
                                // stream hides it again on its first frame.
                                tcpConnection.close();
                                isshowFlag = false;
                                dis.setVisibility(View.VISIBLE);
                                mSurface.setBackgroundColor(getResources().getColor(R.color.surbg));
                                // Puts the chosen entry into the command; for example, entry "3"
                                // requests source channel 3.
                                minglingstr = "*ex,requestvideo,"
                                        + vehiclegprs + ","
                                        + Integer.valueOf(XuanjiList.get(index)) + "," + ip + "," + port + "," + EXData.uid + "#";
                                // Keeps pane number 0, so the new stream's data reaches the same
                                // buffer and decoder.
                                tcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstr, socket, 0, context);
                                tcpConnection.setTcpResult(ShiPinActivity.this);
                                tcpConnection.start();
                            }
                        });
                break;
            case R.id.xuanji1:
                new TigsDialog(context, this, XuanjiList)
                        .setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {


                            @Override
                            public void onItemClick(int index) {

                                // Same restart sequence for pane 1.
                                tcpConnection1.close();
                                isshowFlag1 = false;
                                dis1.setVisibility(View.VISIBLE);
                                mSurface1.setBackgroundColor(getResources().getColor(R.color.surbg));
                                minglingstr1 = "*ex,requestvideo,"
                                        + vehiclegprs + ","
                                        + Integer.valueOf(XuanjiList.get(index)) + "," + ip + "," + port + "," + EXData.uid + "#";

                                tcpConnection1 = new TcpConnection(ip, Integer.parseInt(port), minglingstr1, socket1, 1, context);
                                tcpConnection1.setTcpResult(ShiPinActivity.this);
                                tcpConnection1.start();


                            }
                        });
                break;
            case R.id.xuanji2:
                new TigsDialog(context, this, XuanjiList)
                        .setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {


                            @Override
                            public void onItemClick(int index) {
                                // Same restart sequence for pane 2.
                                tcpConnection2.close();
                                dis2.setVisibility(View.VISIBLE);
                                isshowFlag2 = false;
                                mSurface2.setBackgroundColor(getResources().getColor(R.color.surbg));
                                minglingstr2 = "*ex,requestvideo,"
                                        + vehiclegprs + ","
                                        + Integer.valueOf(XuanjiList.get(index)) + "," + ip + "," + port + "," + EXData.uid + "#";

                                tcpConnection2 = new TcpConnection(ip, Integer.parseInt(port), minglingstr2, socket2, 2, context);
                                tcpConnection2.setTcpResult(ShiPinActivity.this);
                                tcpConnection2.start();

                            }
                        });
                break;
            case R.id.xuanji3:
                new TigsDialog(context, this, XuanjiList)
                        .setOnMySimpleDialogListener(new TigsDialog.OnMySimpleDialogListener() {


                            @Override
                            public void onItemClick(int index) {
                                // Same restart sequence for pane 3.
                                tcpConnection3.close();
                                dis3.setVisibility(View.VISIBLE);
                                isshowFlag3 = false;
                                mSurface3.setBackgroundColor(getResources().getColor(R.color.surbg));
                                minglingstr3 = "*ex,requestvideo,"
                                        + vehiclegprs + ","
                                        + Integer.valueOf(XuanjiList.get(index)) + "," + ip + "," + port + "," + EXData.uid + "#";

                                tcpConnection3 = new TcpConnection(ip, Integer.parseInt(port), minglingstr3, socket3, 3, context);
                                tcpConnection3.setTcpResult(ShiPinActivity.this);
                                tcpConnection3.start();


                            }
                        });
                break;
        }
        switch (viewId) {
            case R.id.zanting:
                // Resume: clears the surface background if there is one, otherwise shows the
                // placeholder, then reconnects with the pane's current command.
                if (mSurface.getBackground() != null) {
                    mSurface.getBackground().setAlpha(0);
                } else {
                    dis.setVisibility(View.VISIBLE);
                }
                tcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstr, socket, 0, context);
                tcpConnection.setTcpResult(this);
                tcpConnection.start();
                zanting.setVisibility(View.GONE);
                break;
            case R.id.zanting1:
                // Pane 1 hides its resume button before reconnecting; panes 0, 2 and 3 hide it
                // after.
                zanting1.setVisibility(View.GONE);
                if (mSurface1.getBackground() != null) {
                    mSurface1.getBackground().setAlpha(0);
                } else {
                    dis1.setVisibility(View.VISIBLE);
                }
                tcpConnection1 = new TcpConnection(ip, Integer.parseInt(port), minglingstr1, socket1, 1, context);
                tcpConnection1.setTcpResult(this);
                tcpConnection1.start();
                break;
            case R.id.zanting2:
                if (mSurface2.getBackground() != null) {
                    mSurface2.getBackground().setAlpha(0);
                } else {
                    dis2.setVisibility(View.VISIBLE);
                }
                tcpConnection2 = new TcpConnection(ip, Integer.parseInt(port), minglingstr2, socket2, 2, context);
                tcpConnection2.setTcpResult(this);
                tcpConnection2.start();
                zanting2.setVisibility(View.GONE);
                break;
            case R.id.zanting3:
                if (mSurface3.getBackground() != null) {
                    mSurface3.getBackground().setAlpha(0);
                } else {
                    dis3.setVisibility(View.VISIBLE);
                }
                tcpConnection3 = new TcpConnection(ip, Integer.parseInt(port), minglingstr3, socket3, 3, context);
                tcpConnection3.setTcpResult(this);
                tcpConnection3.start();
                zanting3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a pane's controls only while it is playing, that is when both the resume button and
     * the placeholder are hidden, and hides them again after two seconds.
     */
    public void tubiaoxianshi(ImageButton zanting, ImageButton guanbi, ImageButton quanpingduofang,
                              TextView show, ImageButton xuanji) {
        if (zanting.getVisibility() == View.GONE && show.getVisibility() == View.GONE) {
            // Shows the controls only if they are hidden; the picker button appears only when
            // there are channels to pick.
            if (guanbi.getVisibility() == View.GONE) {
                guanbi.setVisibility(View.VISIBLE);
                quanpingduofang.setVisibility(View.VISIBLE);
                if (XuanjiList.size() > 0) {
                    xuanji.setVisibility(View.VISIBLE);
                }
            }

            // Every qualifying tap posts its own hide, so an earlier tap's hide can remove icons
            // that a later tap showed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guanbi.setVisibility(View.GONE);
                    quanpingduofang.setVisibility(View.GONE);
                    xuanji.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }


    /**
     * Per-pane full-screen state, read by onClick to choose between enlarging and restoring.
     */
    boolean isFullScreen = false, isFullScreen1 = false,
            isFullScreen2 = false, isFullScreen3 = false;

    /**
     * Enlarges one pane by making both its row and its cell fill the parent, and hides
     * relativeLayouyt.
     */
    public void quanpingchangekongjiankuangao(LinearLayout linearLayout, LinearLayout shiPinView) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout
                .getLayoutParams(); //取控件当前的布局参数
        relativeLayouyt.setVisibility(View.GONE);
        linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) shiPinView
                .getLayoutParams(); //取控件当前的布局参数
        pp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        shiPinView.setLayoutParams(pp); //使设置好的布局参数应用到控件

    }

    /**
     * Reverses the enlargement: shows relativeLayouyt again, sets the row height and the cell
     * width to 0, and keeps the other dimension at MATCH_PARENT.
     */
    public void suofangchangekongjiankuangao(LinearLayout linearLayout, LinearLayout shiPinView) {
        relativeLayouyt.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout
                .getLayoutParams(); //取控件当前的布局参数
        linearParams.height = 0;
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) shiPinView
                .getLayoutParams(); //取控件当前的布局参数
        pp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pp.width = 0;
        shiPinView.setLayoutParams(pp); //使设置好的布局参数应用到控件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the "socketClose" registration made in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Closes each pane's socket only if it exists, is connected and is still open. An
        // IOException from one close skips the sockets after it.
        try {
            if (tcpConnection != null && tcpConnection.socket != null && tcpConnection.socket.isConnected() && !tcpConnection.socket.isClosed()) {
                tcpConnection.socket.close();
            }
            if (tcpConnection1 != null && tcpConnection1.socket != null && tcpConnection1.socket.isConnected() && !tcpConnection1.socket.isClosed()) {
                tcpConnection1.socket.close();
            }
            if (tcpConnection2 != null && tcpConnection2.socket != null && tcpConnection2.socket.isConnected() && !tcpConnection2.socket.isClosed()) {
                tcpConnection2.socket.close();
            }
            if (tcpConnection3 != null && tcpConnection3.socket != null && tcpConnection3.socket.isConnected() && !tcpConnection3.socket.isClosed()) {
                tcpConnection3.socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(String s) {

    }

    /**
     * Handles "socketClose": the "closeindex" extra picks the pane, whose placeholder is hidden
     * and resume button shown; the "error" extra picks the message.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 matches no pane, so a broadcast without the extra changes nothing.
            int index = intent.getIntExtra("closeindex", -1);

            if (index == 0) {
                dis.setVisibility(View.GONE);
                zanting.setVisibility(View.VISIBLE);
                // A timeout shows a pane-specific message, while address and port errors share one
                // message.
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinoneout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }
            if (index == 1) {
                // Pane 1 is handled the same way, with its own timeout message.
                dis1.setVisibility(View.GONE);
                zanting1.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipintwoout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }

            }
            if (index == 2) {
                // Pane 2 is handled the same way, with its own timeout message.
                dis2.setVisibility(View.GONE);
                zanting2.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinthreeout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }

            }
            if (index == 3) {
                // Pane 3 is handled the same way, with its own timeout message.
                dis3.setVisibility(View.GONE);
                zanting3.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinfourout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    @Override
    public void onSoundSuccess(byte[] bytes) {
    }

}
