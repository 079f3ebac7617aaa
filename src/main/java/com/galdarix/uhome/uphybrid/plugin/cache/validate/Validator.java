/*
 * Checks a resource package's integrity by comparing the MD5 of its file on disk with the MD5 the
 * package carries, then reports the outcome to a listener. The public validate starts an AsyncTask
 * whose background step runs the private validate, which wraps tryValidate so that an exception
 * becomes a failed Result instead of escaping the worker thread. onPostExecute then hands the
 * Result to the listener on the main thread. Packages whose file comes from the app's assets are
 * accepted without hashing.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.validate;

import android.os.AsyncTask;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Result;
import com.galdarix.uhome.uphybrid.plugin.cache.util.ResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.text.MessageFormat;

public class Validator extends CachePluginComponent {

    @Override
    public void initialize() {
        LOG.logger().info("Validator.initialize() DONE !");
    }

    /**
     * Returns at once, and the listener is called later from onPostExecute. Both arguments are
     * checked first, so a null fails on the caller's thread rather than inside the background
     * task.
     */
    public void validate(final ResourcePackage resourcePackage,
                         final ResultListener<ResourcePackage> resultListener) {
        LOG.logger().info("Validator.validate() called with: resourcePackage = [{}], " +
                "resultListener = [{}]", resourcePackage, resultListener);
        Utils.checkNotNull(resourcePackage, "ERROR! Null resourcePackage !");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");

        new AsyncTask<Void, Void, Result<ResourcePackage>>() {
            @Override
            protected Result<ResourcePackage> doInBackground(Void... voids) {
                return validate(resourcePackage);
            }

            @Override
            protected void onPostExecute(Result<ResourcePackage> result) {
                result.notifyResultListener(resultListener);
            }
        }.execute();
    }

    /**
     * Any exception from tryValidate, such as one from reading or hashing the file, is logged and
     * turned into a failed Result carrying the exception message.
     */
    private Result<ResourcePackage> validate(ResourcePackage resourcePackage) {
        Result<ResourcePackage> result = null;
        try {
            result = tryValidate(resourcePackage);
        } catch (Exception e) {
            LOG.logger().error(MessageFormat.format("Validator.validate(): " +
                    "Failed to validate: [{0}]", resourcePackage), e);
            result = new Result<>(false, resourcePackage, e.getMessage());
        }
        return result;
    }

    private Result<ResourcePackage> tryValidate(ResourcePackage resourcePackage)
            throws Exception {
        Result<ResourcePackage> result;

        // Preset packages shipped in assets pass without any file check.
        if (resourcePackage.isPackageFileFromAsset()) {
            result = new Result<>(true, resourcePackage,
                    "OK! No need to validate preset resource package !");
        } else {
            String packageFileMd5 = resourcePackage.getPackageFileMd5();

            // A null or empty expected MD5 counts as a failure, not a pass, because there is
            // nothing to compare the file against.
            if (packageFileMd5 == null || packageFileMd5.length() == 0) {
                result = new Result<>(false, resourcePackage,
                        "ERROR! Null packageFileMd5 !");
            } else {
                String realPackageFileMd5 = Utils.genMd5OfFile(
                        new File(resourcePackage.getPackageFilePath()));

                // String.equals is case-sensitive, so hashes that differ only in letter case count
                // as a mismatch.
                boolean isMatched = realPackageFileMd5.equals(packageFileMd5);
                String message = MessageFormat.format(
                        "isMatched = [{0}], realPackageFileMd5 = [{1}], resourcePackage = [{2}]",
                        isMatched, realPackageFileMd5, resourcePackage);
                LOG.logger().info("Validator.tryValidate(): " + message);
                result = new Result<>(isMatched, resourcePackage, message);
            }
        }

        return result;
    }
}
