/*
 * Parses a config resource with the SAX parser and ThirdPartyHandler, and keeps the result in the
 * static mThirdPartys, which ClassUtils reads as a cache before parsing again.
 */
package com.fensatra.bluetooth.sdk.utils;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 *  XML相关操作
 * 
 */
public class XmlUtils {

    // 厂商配置文件
	public static String THIRDPARTYXMLURI = "files/thirdParty_config.xml";

    /**
     * Null until a parse succeeds; a failed parse leaves the previous value in place.
     */
    public static List<ThirdPartyModel> mThirdPartys;
    
    /**
     * Returns the parsed list, or null after a parser setup, SAX or I/O error, whose stack trace
     * is printed.
     */
    public static List<ThirdPartyModel> readThirdPartyXML(String uri) {

        SAXParserFactory spFactory = SAXParserFactory.newInstance();

        ThirdPartyHandler handler = new ThirdPartyHandler();

        try {
            SAXParser parser = spFactory.newSAXParser();
            
            // A relative name resolves against this class's package, e.g.
            // com/fensatra/bluetooth/sdk/utils/files/thirdParty_config.xml on the classpath.
            URL url = XmlUtils.class.getResource(uri);

            InputStream is = url.openStream();
            try {
                parser.parse(is, handler);
            } finally {
                // The finally block closes the stream whether parsing succeeds or throws.
                is.close();
            }
            mThirdPartys = handler.getThirdParts();
            return handler.getThirdParts();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
