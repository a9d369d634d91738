package com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.MusicData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.OnProgressReceiver;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Waits for PhotoCreaterService's frames, draws the chosen frame overlay on each and encodes them
 * into an H.264 MP4 in the video folder, 30 frames per getSecond() seconds, with the chosen music
 * (MP3, decoded to PCM, cut or looped to the video's length) as its sound track. Progress and the
 * finished path go to MyApplication's OnProgressReceiver.
 */
public class VideoCreateService extends Service {
    /**
     * Pts units per second; a frame lasts getSecond() * 1000 of them, so 30 frames take
     * getSecond() seconds.
     */
    private static final int TIMESCALE = 30000;
    private MyApplication application;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        application = MyApplication.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                createVideo();
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void createVideo() {
        try {
            int totalFrames = (application.getSelectedImages().size() - 1) * 30;
            while (!PhotoCreaterService.isImageComplate) {
                OnProgressReceiver receiver = application.getOnProgressReceiver();
                if (receiver != null && totalFrames > 0) {
                    receiver.onImageProgressFrameUpdate(100f * application.video_images.size() / totalFrames);
                }
                Thread.sleep(200);
            }
            final File videoFile = new File(FileUtil.getVideoDirectory(), "Video_" + System.currentTimeMillis() + ".mp4");
            SeekableByteChannel channel = NIOUtils.writableChannel(videoFile);
            try {
                MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
                int frameDuration = Math.round(application.getSecond() * 1000);
                int frames = encodeFrames(muxer, new ArrayList<>(application.video_images), frameDuration);
                addMusic(muxer, (double) frames * frameDuration / TIMESCALE);
                muxer.finish();
            } finally {
                NIOUtils.closeQuietly(channel);
            }
            // MT_CreatingVideo touches its views here, so the path is handed over on the UI thread;
            // while that screen is away (it has no receiver set), it is tried again until it is
            // back in front.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnProgressReceiver receiver = application.getOnProgressReceiver();
                    if (receiver != null) {
                        receiver.onProgressFinish(videoFile.getAbsolutePath());
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Developer", "Video not created : " + e);
        }
    }

    /**
     * Draws each frame file (scaled to the first one's size, made even for H.264) with the frame
     * overlay on top, turns its pixels into a YUV picture and adds it to a new video track.
     */
    private int encodeFrames(MP4Muxer muxer, ArrayList<String> images, int frameDuration) throws IOException {
        Bitmap first = BitmapFactory.decodeFile(images.get(0));
        int width = first.getWidth() & ~1;
        int height = first.getHeight() & ~1;
        MuxerTrack videoTrack = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Transform transform = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
        Picture rgb = Picture.create(width, height, ColorSpace.RGB);
        Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
        ByteBuffer out = ByteBuffer.allocate(width * height * 6);
        int[] pixels = new int[width * height];
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect bounds = new Rect(0, 0, width, height);
        Drawable frame = application.getFrame() == -1 ? null : getResources().getDrawable(application.getFrame());
        for (int i = 0; i < images.size(); i++) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(BitmapFactory.decodeFile(images.get(i)), null, bounds, paint);
            if (frame != null) {
                frame.setBounds(bounds);
                frame.draw(canvas);
            }
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // jcodec keeps samples as signed bytes: value - 128.
            byte[] data = rgb.getPlaneData(0);
            for (int j = 0; j < pixels.length; j++) {
                data[3 * j] = (byte) (((pixels[j] >> 16) & 0xff) - 128);
                data[3 * j + 1] = (byte) (((pixels[j] >> 8) & 0xff) - 128);
                data[3 * j + 2] = (byte) ((pixels[j] & 0xff) - 128);
            }
            transform.transform(rgb, yuv);
            out.clear();
            VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(yuv, out);
            videoTrack.addFrame(Packet.createPacket(encoded.getData(), (long) i * frameDuration, TIMESCALE, frameDuration, i,
                    encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            OnProgressReceiver receiver = application.getOnProgressReceiver();
            if (receiver != null) {
                receiver.onVideoProgressFrameUpdate(100f * (i + 1) / images.size());
            }
        }
        return images.size();
    }

    /**
     * Decodes the music's MP3 to 16-bit PCM until the video's length is filled, loops it when the
     * song is shorter, and adds it as the sound track.
     */
    private void addMusic(MP4Muxer muxer, double seconds) throws IOException {
        MusicData musicData = application.getMusicData();
        if (musicData == null) {
            return;
        }
        SeekableByteChannel channel = NIOUtils.readableChannel(new File(musicData.track_data));
        AudioFormat format = null;
        byte[] pcm = null;
        int filled = 0;
        try {
            MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(channel);
            Mp3Decoder decoder = new Mp3Decoder();
            // One MP3 frame is at most 1152 samples of 2 channels of 2 bytes; the decoder writes
            // them in the buffer's byte order.
            ByteBuffer buffer = ByteBuffer.allocate(1152 * 4).order(ByteOrder.LITTLE_ENDIAN);
            Packet packet;
            while ((pcm == null || filled < pcm.length) && (packet = demuxer.nextFrame()) != null) {
                if (pcm == null) {
                    format = decoder.getCodecMeta(packet.getData()).getFormat();
                    pcm = new byte[format.framesToBytes((int) Math.round(seconds * format.getSampleRate()))];
                }
                buffer.clear();
                ByteBuffer samples = decoder.decodeFrame(packet.getData(), buffer).getData();
                int count = Math.min(samples.remaining(), pcm.length - filled);
                samples.get(pcm, filled, count);
                filled += count;
            }
        } finally {
            NIOUtils.closeQuietly(channel);
        }
        if (filled == 0) {
            Log.e("Developer", "No sound in " + musicData.track_data);
            return;
        }
        for (int i = filled; i < pcm.length; i++) {
            pcm[i] = pcm[i - filled];
        }
        MuxerTrack audioTrack = muxer.addAudioTrack(Codec.PCM, AudioCodecMeta.fromAudioFormat(format));
        audioTrack.addFrame(Packet.createPacket(ByteBuffer.wrap(pcm), 0, format.getSampleRate(), format.bytesToFrames(pcm.length), 0,
                Packet.FrameType.KEY, null));
    }
}
