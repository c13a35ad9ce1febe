package com.edu.eduapp.utils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class GlideCache {

    /**
     * The key under which Glide's disk cache stores a source's original data: the source key
     * then the signature, so getCacheFile can find Glide's own entry for a url.
     */
    public static final class DataCacheKey implements Key {
        private final Key sourceKey;
        private final Key signature;

        public DataCacheKey(Key sourceKey, Key signature) {
            this.sourceKey = sourceKey;
            this.signature = signature;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DataCacheKey) {
                DataCacheKey other = (DataCacheKey) o;
                return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return 31 * sourceKey.hashCode() + signature.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            sourceKey.updateDiskCacheKey(messageDigest);
            signature.updateDiskCacheKey(messageDigest);
        }
    }
}
