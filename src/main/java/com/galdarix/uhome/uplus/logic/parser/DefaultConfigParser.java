/*
 * Reads a signed device config from a stream, checks a leading SHA-256 hex signature against the
 * rest of the text, turns the JSON into a DeviceConfig and validates it. parse buffers the whole
 * stream into a string and hands it to initConfig. initConfig splits the first
 * CONFIG_SIGNATURE_SIZE characters off as the signature, hashes the remainder, builds the model
 * and then calls verifyConfig. verifyConfig drops attributes that fail their checks and calls
 * ValidationUtil.throwException when none remain.
 */
package com.galdarix.uhome.uplus.logic.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineConfig;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.BusinessAttr;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Constraint;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.model.GroupCommand;
import com.galdarix.uhome.uplus.logic.model.Modifier;
import com.galdarix.uhome.uplus.logic.model.Splitter;
import com.galdarix.uhome.uplus.logic.validation.ValidationException;
import com.galdarix.uhome.uplus.logic.validation.ValidationUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultConfigParser implements ConfigParser {

    /**
     * When read through this class, this hides the interface's VERSION, so ConfigParser.VERSION
     * still gives the interface value.
     */
    public static final String VERSION = "1.3.0";

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Attribute.class, new Attribute.AttributeDeserializer())
            .registerTypeAdapter(Caution.class, new Caution.CautionDeserializer())
            .registerTypeAdapter(Modifier.class, new Modifier.ModifierDeserializer())
            .registerTypeAdapter(Constraint.class, new Constraint.ConstraintDeserializer())
            .registerTypeAdapter(Splitter.class, new Splitter.SplitterDeserializer())
            .registerTypeAdapter(GroupCommand.class, new GroupCommand.GroupCommandDeserializer())
            .registerTypeAdapter(BusinessAttr.class, new BusinessAttr.BusinessAttrDeserializer())
            .create();

    @Override
    public DeviceConfig parse(InputStream configInputStream) throws IOException {

        Log.logger().info("DefaultConfigParser: Begin parse config file.");

        // Reads the stream to its end in BUFFER_SIZE chunks. The stream is not closed here, so the
        // caller keeps ownership of it.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = configInputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.flush();
        byte[] bytes = byteArrayOutputStream.toByteArray();
        // Decodes with the same DEFAULT_CHARSET that initConfig uses to re-encode the JSON for
        // hashing, so the hash covers the same bytes.
        String configStr = new String(bytes, CommonHelper.DEFAULT_CHARSET);

        DeviceConfig deviceConfig = initConfig(configStr);
        Log.logger().info("DefaultConfigParser: End parse config file, info:{}", deviceConfig.toString());
        return deviceConfig;
    }

    /**
     * Expects a CONFIG_SIGNATURE_SIZE (64) character signature followed directly by the JSON body.
     * Throws RuntimeException on blank or too-short input, on hash failure, on bad JSON or on a
     * null model.
     */
    public DeviceConfig initConfig(String configStr) {

        // A string of exactly 64 characters is rejected as well, because it would leave an empty
        // JSON body.
        if (CommonHelper.isBlank(configStr) || (configStr.length() <= CONFIG_SIGNATURE_SIZE)) {
            throw new RuntimeException("The config string is empty or the length is less than " + CONFIG_SIGNATURE_SIZE + '.');
        }

        // For example, a 200-character string yields a 64-character signature and a 136-character
        // JSON body that starts at index 64.
        String signStr = configStr.substring(0, CONFIG_SIGNATURE_SIZE);
        String json = configStr.substring(CONFIG_SIGNATURE_SIZE);

        byte[] sha256 = CommonHelper.calcSHA256(json.getBytes(CommonHelper.DEFAULT_CHARSET));
        if (sha256 == null) {
            // sha256计算失败
            throw new RuntimeException("Parse device config error. sha256=null");
        }
        // A SHA-256 digest is 32 bytes, which is 64 hex characters and matches
        // CONFIG_SIGNATURE_SIZE. The equals check is case-sensitive, so signStr must use the same
        // letter case that bytes2HexString produces.
        String calcSign = CommonHelper.bytes2HexString(sha256);
        if (!signStr.equals(calcSign)) {
            String errMsg = "Signature miss match. sign=" + signStr + ", calc=" + calcSign;
            // A global switch in LogicEngineConfig decides whether a mismatch aborts. When it is
            // off, the config is parsed and returned despite the mismatch.
            if (LogicEngineConfig.isCheckingSignature()) {
                // 出错时，抛异常
                throw new RuntimeException(errMsg);
            } else {
                // 出错时，暂不抛异常，只 warn
                Log.logger().warn(errMsg);
            }
        }

        DeviceConfig deviceConfig;
        try {
            deviceConfig = DeviceConfig.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new RuntimeException("Parse device config error. json=" + json, e);
        }

        // A null result from fromJson is also treated as a parse error.
        if (deviceConfig == null) {
            throw new RuntimeException("Parse device config error. json=" + json);
        }

        // verifyConfig may remove attributes from deviceConfig in place before it is returned.
        verifyConfig(deviceConfig);

        return deviceConfig;
    }

    /**
     * Failures in the top-level checks are not caught here. Attributes are checked one by one, so
     * a bad attribute is dropped instead of failing the whole config.
     */
    private void verifyConfig(DeviceConfig deviceConfig) {

        ValidationUtil.doValidator(deviceConfig);

        ValidationUtil.doValidator(deviceConfig.getMetadata());

        ValidationUtil.doValidator(deviceConfig.getBaseInfo());

        // Assumes getBaseInfo() is non-null at this point.
        ValidationUtil.doValidator(deviceConfig.getBaseInfo().getModel());

        List<Attribute> invalidAttributes = new ArrayList<>();
        // Iterating here assumes getAttributes() is non-null.
        for (Attribute attribute : deviceConfig.getAttributes()) {
            try {
                ValidationUtil.doVerifyAttribute(attribute);
            } catch (ValidationException e) {
                // Invalid attributes are collected and removed after the loop, because removing
                // inside the for-each would throw ConcurrentModificationException.
                invalidAttributes.add(attribute);
                ValidationUtil.handlerException(e);
            }
        }
        if (!CommonHelper.isEmpty(deviceConfig.getAttributes()) && !CommonHelper.isEmpty(invalidAttributes)) {
            // removeAll uses equals, so any attribute equal to an invalid one is removed as well.
            deviceConfig.getAttributes().removeAll(invalidAttributes);
        }
        // Example: if all three of three attributes are invalid, the list is left empty and the
        // parse is rejected.
        if (CommonHelper.isEmpty(deviceConfig.getAttributes())) {
            ValidationUtil.throwException("无有效属性，解析失败");
        }
    }
}
