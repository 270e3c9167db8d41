/*
 * Builds ExoPlayer data sources that play encrypted local files. Every source made shares the
 * factory's one cipher, key, IV and bandwidth meter: open re-initialises the cipher, wraps the
 * file in a CipherInputStream and reads forward to the wanted position, read hands out decrypted
 * bytes up to the length left, and close ends the stream.
 */
package com.galnoro.utils;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sources that read a downloaded song's file, decrypting it (AES/CTR) with the cipher, key and IV
 * given.
 */
public class EncryptedFileDataSourceFactory implements DataSource.Factory {

    private final Cipher cipher;
    private final SecretKeySpec secretKeySpec;
    private final IvParameterSpec ivParameterSpec;
    private final DefaultBandwidthMeter bandwidthMeter;

    public EncryptedFileDataSourceFactory(Cipher cipher, SecretKeySpec secretKeySpec,
                                          IvParameterSpec ivParameterSpec, DefaultBandwidthMeter bandwidthMeter) {
        this.cipher = cipher;
        this.secretKeySpec = secretKeySpec;
        this.ivParameterSpec = ivParameterSpec;
        this.bandwidthMeter = bandwidthMeter;
    }

    @NonNull
    @Override
    public DataSource createDataSource() {
        EncryptedFileDataSource dataSource = new EncryptedFileDataSource();
        // The meter gets the transfer events this source reports, from transferInitializing to
        // transferEnded.
        dataSource.addTransferListener(bandwidthMeter);
        return dataSource;
    }

    private class EncryptedFileDataSource extends BaseDataSource {

        private Uri uri;
        private InputStream inputStream;
        private long bytesRemaining;

        EncryptedFileDataSource() {
            // false marks the source as not a network source.
            super(false);
        }

        @Override
        public long open(@NonNull DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            File file = new File(uri.getPath());
            try {
                // CTR decrypts from the file's start, so each open starts the cipher anew.
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            inputStream = new CipherInputStream(new FileInputStream(file), cipher);
            transferStarted(dataSpec);
            byte[] skipped = new byte[4096];
            // A stream cipher reaches an offset only by decrypting up to it, so skipped bytes are
            // read and dropped in 4096-byte chunks: position 10000 reads 4096, 4096, then 1808.
            for (long left = dataSpec.position; left > 0; ) {
                int read = inputStream.read(skipped, 0, (int) Math.min(skipped.length, left));
                // A file shorter than the position ends the skip early.
                if (read < 0) {
                    break;
                }
                left -= read;
            }
            // CTR output is as long as the file, so with no requested length the remainder is file
            // size minus position, e.g. 5000000 - 1000000 = 4000000.
            bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : file.length() - dataSpec.position;
            return bytesRemaining;
        }

        @Override
        public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // The cast is in range because the minimum is at most length, an int.
            int read = inputStream.read(buffer, offset, (int) Math.min(length, bytesRemaining));
            if (read < 0) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesRemaining -= read;
            bytesTransferred(read);
            return read;
        }

        @Nullable
        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            uri = null;
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
                // transferEnded is reported only when open got as far as creating the stream,
                // pairing it with transferStarted.
                transferEnded();
            }
        }
    }
}
