/*
 * Checks and unlocks a binary payload and exchanges XML with a server for it. load parses the
 * payload's header, loads localized strings from a hash-checked configuration file, and verifies a
 * certificate file and an encrypted date file. It then moves the payload body to the front of its
 * buffer in place, decrypting it when the header asks for that; the outcome is kept in the flags
 * bit set and in the error, detail and redirect strings. parse reads a server XML reply into the
 * shared TextState and may store a new certificate or date file. The build*Request methods form
 * request URLs from the loaded header, so load must first have parsed a good header.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class TextCodec {
  /**
   * Start of the certificate file name used by verifyCertificate and writeCertFile; two
   * zero-padded codes and ".cer" follow it.
   */
  private static final String CERT_NAME_PREFIX = "MachBlue/";

  /**
   * resolveUrlPath takes the part of this up to the last slash as the folder in which to look for
   * the configuration file.
   */
  public String resourcePath;
  /**
   * Filled by the configuration parser in processCheckFile; read by the message setters and the
   * option and text accessors.
   */
  public LocaleStrings strings;
  /**
   * parse resets this before each reply; the three handle* methods read its status, message and
   * URL fields.
   */
  public TextState state;
  /**
   * finishLoad rewrites this array in place, shifting the body to the front and decrypting it
   * there.
   */
  public byte[] data;
  /**
   * The full array length after load, replaced by header.dataLength once finishLoad has run.
   */
  public int length;
  /**
   * Bits: 1 loaded, 2 ready, 4/8/16 the three header-parse results, 32 certificate check reached,
   * 64 certificate verified, 128 error stored (read by hasCertificate), 256 denied, 512 redirect
   * present, 1024 update needed.
   */
  public int flags;
  /**
   * Null until load parses a header; the request builders dereference it.
   */
  public Header header;
  /**
   * Set by setError; when the code is non-zero, the code in parentheses comes before the message.
   */
  public String error;
  public String detail;
  /**
   * Non-null only while bit 512 is set.
   */
  public String redirectUrl;
  /**
   * Key that finishLoad uses for decryption when header flag 128 is set; cleared when both header
   * codes are zero.
   */
  public byte[] fallback;
  /**
   * Codes of the first certificate that verified, shared by all instances; each is set only while
   * it is still zero.
   */
  public static int editorId;
  public static int serviceId;
  /**
   * verifyCertBytes writes a decrypted key into the array passed to it, so after a verification
   * with header flag 128 this shared buffer holds the key that becomes fallback.
   */
  public static byte[] filler = new byte[256];

  // 56-byte cipher key; the real value is not included here
  public final byte[] defaultKey = new byte[56];

  /**
   * Sent in every request; load denies a payload whose header version is greater than this.
   */
  public static int version = 19398810;
  /**
   * The file-system root followed by the configured sub-path, which is empty when that path is
   * null.
   */
  private static final String basePath = new StringBuffer()
    .append(AppConfig.fileSystemRoot)
    .append(AppConfig.drmPath == null?"":AppConfig.drmPath).toString();

  /**
   * No payload is held until load is called.
   */
  public TextCodec(String resourcePath) {
    this.strings = new LocaleStrings();
    this.state = new TextState();
    this.resourcePath = resourcePath;
  }

  /**
   * 2046 covers bits 2 through 1024 and clearReady covers bit 1, so every status bit is cleared
   * together with the messages and the header.
   */
  private void resetState() {
    this.flags &= ~2046;
    this.error = null;
    this.detail = null;
    this.redirectUrl = null;
    this.header = null;
    this.clearReady();
  }

  public final void clearReady() {
    this.flags &= ~1;
  }

  /**
   * Trace: a good header with editor and service codes both zero loads directly. A header version
   * above version denies. Otherwise a verified certificate plus a date file whose date is still
   * ahead lets finishLoad run, and any other outcome sets bit 256 through allowOnError. Without a
   * good header, bits 8 and 16 pick the outcome. A null payload is marked ready and loaded as it
   * is.
   */
  public final void load(byte[] payload) {
    this.data = payload;
    this.length = this.data != null ? this.data.length : 0;
    this.resetState();
   
    if (this.data != null) {
      MarkableDataInput reader = new MarkableDataInput(new ByteArrayInputStream(this.data));
      boolean[] flagsOut = new boolean[3];
      Header[] headerOut = new Header[1];
      // Marks the start so the reader can return to it after the header has been parsed.
      reader.mark(this.length);
      boolean headerOk = parseHeader(reader, this.length, headerOut, flagsOut);
      // The three parse results become bits 4, 8 and 16; the else-branches below branch on them
      // when the header is rejected.
      this.flags = BitMask.mergeBits(this.flags, 4, flagsOut[0]);
      this.flags = BitMask.mergeBits(this.flags, 8, flagsOut[1]);
      this.flags = BitMask.mergeBits(this.flags, 16, flagsOut[2]);
      this.header = headerOut[0];
   
      if (headerOk) {
    	  // Strings must be loaded before any setError lookup by message id.
    	  processCheckFile();
    	  
        BlockCipher cipher = new BlockCipher();
        BlockCipher.KeyPair key = cipher.new KeyPair();
        // Loads the built-in public key for the header's signature type; failure is error 9 with
        // code -101.
        if (!verifyDefault(this.header.signatureType, key)) {
          this.setError(9, -101);
        } else {
          // 4-byte type plus 4-byte version plus the 256-byte payload is 264 bytes, which leaves
          // the reader at the signature type.
          int payloadLen = 8 + this.header.payload.length;
          
          try {
            reader.reset();
            reader.skip((long)payloadLen);
          } catch (IOException e) {
          }

          // No certificate applies; fallback is cleared so no key from an earlier load is carried
          // over.
          if (this.header.editorCode == 0 && this.header.serviceCode == 0) {
            this.fallback = null;
            this.finishLoad();
            this.flags |= 1;
          } else if (version < this.header.version) {
            if (allowOnError()) {
              this.flags |= 256;
            } else {
              this.setError(18, -116);
            }
          } else {
            this.flags |= 32;
            // With header flag 128 the shared filler receives the certificate's decrypted key;
            // without it, no key is read from the certificate.
            byte[] key16 = (this.header.flags & 128) != 0 ? filler : null;
            if (!verifyCertificate(this.header.editorCode, this.header.serviceCode, key16)) {
              if (allowOnError()) {
                this.flags |= 256;
              } else {
                this.setError(18, -116);
              }
            } else {
              String[] urlOut = new String[1];
              // readCheckFile returns false only when a date file exists and its date is still
              // ahead, and only then is the body unlocked. A missing, unreadable or past date file
              // denies the payload and schedules a new date.
              if (!readCheckFile(urlOut)) {
                if ((this.header.flags & 128) != 0) {
                  this.fallback = filler;
                }
                this.finishLoad();
                this.flags |= 1;
              } else {
                this.flags |= 256;
                // Holds the day count read from the file; it is null when the file was absent, and
                // then scheduleExpiry does nothing.
                scheduleExpiry(urlOut[0]);
              }
            } 
          } 
        } 
      } else if ((this.flags & 8) != 0) {
    	// Alternate header type (bit 8): the payload is accepted as it is if the fixed certificate
    	// file validates; its error code goes with message 7.
    	processCheckFile();
        int[] errorOut = new int[]{ 0 };
       
        if (!loadCertFile(errorOut)) {
          this.setError(7, errorOut[0]);
        } else {
          this.markReady();
          this.flags |= 1;
        }
      } else if ((this.flags & 16) != 0) {
    	// Right type but unsupported header version (bit 16): refused with code -102.
    	processCheckFile();
        this.setError(9, -102);
      } else {
        // Any other payload is handed over unchanged as ready and loaded, including a truncated
        // header whose type and version match.
        this.markReady();
        this.flags |= 1;
      }
    } else {
      this.markReady();
      this.flags |= 1;
    }
  }

  /**
   * Set by setError and by the denial paths in load.
   */
  public final boolean isDenied() {
    return (this.flags & 256) != 0;
  }

  public final byte[] getKeyData() {
    // Both bit 1 and bit 2 are needed; otherwise the result is null.
    return (this.flags & 3) == 3 ? this.data : null;
  }

  public final int getDataLength() {
    // Same condition as getKeyData, giving zero instead of null.
    return (this.flags & 3) == 3 ? this.length : 0;
  }

  public final boolean isLoaded() {
    return (this.flags & 1) != 0;
  }

  public final boolean hasCertificate() {
    // Bit 128 is set by setError whenever a message is stored.
    return (this.flags & 128) != 0;
  }

  public final boolean isUpdated() {
    // Set with error 11 when a reply carried no usable section.
    return (this.flags & 1024) != 0;
  }

  public final boolean isRequested() {
    // Set once load reaches the certificate check.
    return (this.flags & 32) != 0;
  }

  public final boolean isVerified() {
    // Set by verifyCertBytes when a certificate validates.
    return (this.flags & 64) != 0;
  }

  /**
   * The option and text accessors show only what processCheckFile loaded from the configuration
   * file.
   */
  public final boolean hasOption2() {
    return this.strings.isEnabled(2);
  }

  public final boolean hasOption4() {
    return this.strings.isEnabled(4);
  }

  public final boolean hasOption3() {
    return this.strings.isEnabled(3);
  }

  public final boolean hasOption5() {
    return this.strings.isEnabled(5);
  }

  public final String getName() {
    return this.strings.lookup(1);
  }

  public final String getVersionText() {
    return this.strings.lookup(3);
  }

  public final String getVendor() {
    return this.strings.lookup(2);
  }

  public final String getUrl() {
    return this.strings.lookup(4);
  }

  /**
   * Errors and redirect are cleared first. The SAX handler then sets state.flags bits 1, 2 and 4
   * for the certificate, player-check and update sections, which are handled in that order. Parser
   * exceptions are swallowed, leaving whatever the state already held. The later handlers set an
   * error only while bits 64 and 128 are clear, so the first error stands. If nothing was handled
   * and neither bit is set, error 11 with code -115 and the update bit are raised; a null reply
   * goes straight to that check.
   */
  public final void parse(String xml) {
    boolean hasValidElement = false;
    this.resetErrors();
    this.clearRedirect();
    
    if (xml != null) {
      // Trimming matters because an XML declaration must be the very first text for the SAX parser
      // to accept it.
      xml = xml.trim();
      
      try {
        // Clears the previous reply's results so stale sections are not handled again.
        this.state.reset();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser saxParser = spf.newSAXParser();
        saxParser.parse(new ByteArrayInputStream(xml.getBytes()), new DrmResponseHandler(this.state));
      } catch (SAXException e) {
      } catch (IOException e) {
      } catch (ParserConfigurationException e) {
      }
      
      if ((this.state.flags & 1) == 1) {
        this.handleCertFile();
        hasValidElement = true;
      }
      
      if ((this.state.flags & 2) == 2) {
        this.handleRedirectSection();
        hasValidElement = true;
      }
      
      if ((this.state.flags & 4) == 4) {
        this.handleUpdateSection();
        hasValidElement = true;
      }
    }
    
    if (!hasValidElement && (this.flags & 192) == 0) {
      this.setError(11, -115);
      this.setUpdated(true);
    }
  }

  /**
   * Set only when a non-null redirect URL was stored.
   */
  public final boolean hasFlag200() {
    return (this.flags & 512) != 0;
  }

  /**
   * An empty reply completes a pending unlock when the certificate verified (bit 64). A non-empty
   * one clears ready bit 2, so getKeyData then returns null. Either way the loaded bit is set.
   */
  public final void updateStatus(String xml) {
    if (xml == null || xml.length() <= 0) {
      if ((this.flags & 64) != 0) {
        this.finishLoad();
      }
    } else {
      this.flags &= -3;
    }
    
    this.flags |= 1;
  }

  /**
   * Appends the percent-encoded XML as the Request query parameter to the header's URL.
   */
  private String buildRequestUrl(String body) {
    return new StringBuffer()
      .append(this.header.url)
      .append("?Request=")
      .append(urlEncode(body)).toString();
  }

  /**
   * Player-check request carrying both header codes and this application's version.
   */
  public final String buildStatusRequest() {
    String body = new StringBuffer()
      .append("<drm-request language=\"")
      .append(getLocale()).append("\">")
      .append("<val-player>")
      .append("<editor-id>")
      .append(this.header.editorCode).append("</editor-id>")
      .append("<service-id>")
      .append(this.header.serviceCode).append("</service-id>")
      .append("<version>")
      .append(version).append("</version>")
      .append("</val-player>")
      .append("</drm-request>").toString();
    return this.buildRequestUrl(body);
  }

  /**
   * IMSI is sent in the "0x" hex checksum form, or as the raw or default value when no checksum
   * applies; the MSISDN element is sent empty.
   */
  public final String buildCertificateRequest() {
    String body = new StringBuffer()
      .append("<drm-request language=\"").append(getLocale()).append("\">")
      .append("<get-certificate>")
      .append("<editor-id>").append(this.header.editorCode).append("</editor-id>")
      .append("<service-id>").append(this.header.serviceCode).append("</service-id>")
      .append("<IMSI>").append(getSubscriberId(true)).append("</IMSI>")
      .append("<IMEI>").append(getImeiValue()).append("</IMEI>")
      .append("<MSISDN></MSISDN>")
      .append("</get-certificate>")
      .append("<val-player>")
      .append("<editor-id>").append(this.header.editorCode).append("</editor-id>")
      .append("<service-id>").append(this.header.serviceCode).append("</service-id>")
      .append("<version>").append(version).append("</version>")
      .append("</val-player>")
      .append("</drm-request>").toString();
    return this.buildRequestUrl(body);
  }

  /**
   * Sends this application's version as current-version and the header's required version as
   * version.
   */
  public final String buildUrlRequest() {
    String body = new StringBuffer()
      .append("<drm-request language=\"").append(getLocale()).append("\">")
      .append("<url-player>")
      .append("<editor-id>").append(this.header.editorCode).append("</editor-id>")
      .append("<service-id>").append(this.header.serviceCode).append("</service-id>")
      .append("<current-version>").append(version).append("</current-version>")
      .append("<version>").append(this.header.version).append("</version>")
      .append("</url-player>")
      .append("</drm-request>").toString();
    return this.buildRequestUrl(body);
  }

  /**
   * A null message clears error and leaves the flags alone; otherwise bits 128 and 256 are set.
   * Example: message "Expired" with code -116 gives "(-116) Expired", and code 0 gives just
   * "Expired".
   */
  private void setError(String message, int code) {
    this.error = null;
    if (message != null) {
      if (code != 0) {
        this.error = new StringBuffer().append("(").append(code).append(") ").append(message).toString();
      } else {
        this.error = message;
      }
      this.flags |= 384;
    }
  }
  
  /**
   * If the lookup yields null, no error is stored and no bits change.
   */
  private void setError(int msgId, int code) {
    String message = this.strings.lookup(msgId);
    this.setError(message, code);
  }
  
  private void setInfo(String text) {
    this.detail = null;
    if (text != null) {
      this.detail = text;
    }
  }
  
  private void setUpdated(boolean v) {
    this.flags = BitMask.mergeBits(this.flags, 1024, v);
  }
  
  /**
   * 1152 clears bits 128 and 1024; the denied bit 256 stays set.
   */
  private void resetErrors() {
    this.detail = null;
    this.error = null;
    this.flags &= ~1152;
  }
  
  /**
   * Bit 512 is set only for a non-null URL and is never cleared here.
   */
  private void setRedirectUrl(String url) {
    this.redirectUrl = null;
    if (url != null) {
      this.redirectUrl = url;
      this.flags |= 512;
    }
  }
  
  private void clearRedirect() {
    this.flags &= ~512;
    this.redirectUrl = null;
  }
  
  private void markReady() {
    this.flags |= 2;
  }
  
  /**
   * The header fills the first dataOffset bytes, so the rest is shifted to index 0 and the last
   * dataOffset bytes keep their old content. Under header flag 128 the shifted bytes are decrypted
   * in place with fallback as a 56-byte key; decryption errors are swallowed. length then becomes
   * the header's dataLength, so bytes past it are ignored.
   */
  private void finishLoad() {
    System.arraycopy(this.data, this.header.dataOffset, this.data, 0, this.data.length - this.header.dataOffset);
    if ((this.header.flags & 128) != 0) {
      BlockCipher cipher = new BlockCipher();
      
      try {
        BlockCipher.decryptStream(new DataInputStream(
          new ByteArrayInputStream(this.fallback)), 56, 
          new MarkableDataInput(
          new ByteArrayInputStream(this.data)), this.length - this.header.dataOffset, 
          new EndianDataOutput(new FixedBufferOutputStream(this.data)));
      } catch (IOException e) {
      }
    }
    
    this.length = this.header.dataLength;
    this.flags |= 2;
  }

  /**
   * Maps a nibble to an uppercase hex digit: 0..9 plus 48 gives '0'..'9', and 10..15 plus 55 gives
   * 'A'..'F'; for example 12 gives 'C'.
   */
  private static char toHexChar(byte b) {
    return (char)(b > 9 ? b + 55 : b + 48);
  }

  /**
   * True for the listed punctuation, for space and control characters (code 32 and below), and for
   * every character from '{' (123) upward.
   */
  private static boolean needsEscape(char ch) {
    return "\"<>%\\^[]`+$,@:;/!#?=&".indexOf(ch) != -1 || ch <= ' ' || ch >= '{';
  }

  /**
   * Each flagged character becomes '%' and two hex digits from its code; for example '<' (60,
   * 0x3C) gives "%3C" and '=' (61) gives "%3D". Other characters are copied as they are.
   */
  private static String urlEncode(String source) {
    String result = "";
   
    for (int i = 0; i < source.length(); ++i) {
      char ch = source.charAt(i);
      if (needsEscape(ch)) {
        result = new StringBuffer().append(result).append('%').toString();
        result = new StringBuffer().append(result).append(toHexChar((byte)(ch >> 4))).toString();
        result = new StringBuffer().append(result).append(toHexChar((byte)(ch % 16))).toString();
      } else {
        result = new StringBuffer().append(result).append(ch).toString();
      }
    }
    return result;
  }

  /**
   * A read failure reports -113. An empty or missing file returns false and leaves the code
   * untouched. The file is deleted only when the code is -120.
   */
  private boolean loadCertFile(int[] errorOut) {
    boolean success = false;
    String[] pathOut = new String[1];
    resolveSystemPath(certFilePath(), pathOut);
    
    try {
      byte[] fileData = readFileBytes(pathOut[0]);
      success = fileData != null && parseCertificate(fileData, errorOut);
    } catch (IOException e) {
      errorOut[0] = -113;
    }
    
    if (!success && errorOut[0] == -120) {
      deleteFile(pathOut[0]);
    }
    return success;
  }

  /**
   * Layout: 4-byte magic, 2-byte format version 2, 256-byte key block, key type, one more int,
   * 2-byte certificate type, then an 8-byte identity; 272 is 6 + 256 + 4 + 4 + 2. Codes: -107
   * wrong magic or version, -108 failed block check or short data, -117 unknown type, -118
   * non-zero revoke field. An IOException leaves the code as it was.
   */
  private boolean parseCertificate(byte[] data, int[] errorOut) {
    boolean valid = false;
   
    if (data.length >= 272) {
      try {
        MarkableDataInput reader;
        int magic = (reader = new MarkableDataInput(new ByteArrayInputStream(data))).readInt();
        short version = reader.readShort();
        if (magic == 1129333325 && version == 2) {
          byte[] keyBlock = new byte[256];
          reader.readFully(keyBlock);
          // Peeks the key type without consuming it, so the block check below starts at the key
          // type.
          reader.mark(4);
          int keyType = reader.readInt();
          reader.reset();          
          BlockCipher cipher = new BlockCipher();
          BlockCipher.KeyPair key = cipher.new KeyPair();
          if (verifyDefault(keyType, key)) {
            // The block check covers everything after the first 262 bytes; mark and reset return
            // the reader to the key type for the field reads that follow.
            reader.mark(data.length - (6 + keyBlock.length));
            int result = BlockCipher.decryptBlock(key, reader, data.length - (6 + keyBlock.length), 
              new MarkableDataInput(new ByteArrayInputStream(keyBlock)), keyBlock.length);
            reader.reset();
            if (result != 0) {
              errorOut[0] = -108;
            } else {
              // Skips the key type and the following int to reach the certificate type.
              reader.readInt();
              reader.readInt();
              short keyTypeField;
              
              switch (keyTypeField = reader.readShort()) {
                case 1:
                  valid = verifyKey(reader, errorOut);
                  break;
                // Type 3 needs the identity to match, at least 274 bytes, and a 2-byte revoke
                // field equal to zero before checkRevoked is consulted.
                case 3:
                	boolean ok = verifyKey(reader, errorOut);
                	if(ok){
                	if (data.length < 274) {
                      errorOut[0] = -108;
                    } else {
                      short revoke;
                      if ((revoke = reader.readShort()) == 0) {
                        valid =  checkRevoked();
                      } else {
                        errorOut[0] = -118;
                      }
                    }}
                	break;
                default:
                  errorOut[0] = -117;
              }
            } 
          } 
        } else {
          errorOut[0] = -107;
        }
      } catch (IOException e) {
      }
    }
    return valid;
  }

  /**
   * Example: editor 42 and service 7 give the prefix + "00000042" + "00000007" + ".cer" under
   * basePath. Read errors are swallowed, so errorOut stays 0 unless verifyCertBytes set it; code
   * -120 deletes the file.
   */
  private boolean verifyCertificate(int editorCode, int serviceCode, byte[] keyData) {
    boolean valid = false;
    String[] pathOut = new String[1];
    StringBuffer name = new StringBuffer();    
    name.append(CERT_NAME_PREFIX)
      .append(padHex(new StringBuffer().append(editorCode).append("").toString()))
      .append(padHex(new StringBuffer().append(serviceCode).append("").toString()))
      .append(".cer");
    resolveSystemPath("/", pathOut);
    String path = new StringBuffer().append(pathOut[0]).append(name.toString()).toString();
	  int[] errorOut = new int[]{ 0 };
	    
    try {
      byte[] fileData = readFileBytes(path);
      valid = fileData != null && verifyCertBytes(fileData, editorCode, serviceCode, keyData, errorOut);
    } catch (IOException e) {
    }
    
    if (!valid && errorOut[0] == -120) {
      deleteFile(path);
    }
    return valid;
  }

  /**
   * Same envelope as parseCertificate with a different magic. After the key type come an encrypted
   * key the size of keyData, the editor code, the service code and a 2-byte certificate type.
   * required is 266 (6 + 256 + key type) plus the key length plus 10, so with the 256-byte filler
   * it is 532 bytes. Types: 1 identity, 3 identity plus revoke field, 4 checkExpired, 6 revoke
   * field then checkRevoked and checkExpired.
   */
  private boolean verifyCertBytes(byte[] data, int editorCode, int serviceCode, byte[] keyData, int[] errorOut) {
    boolean valid = false;    
    int required = 266 + (keyData != null?keyData.length:0) + 4 + 4 + 2;
    if (data.length >= required) {
      try {
        MarkableDataInput reader;
        int magic = (reader = new MarkableDataInput(new ByteArrayInputStream(data))).readInt();
        short version = reader.readShort();
        if (magic == 541278797 && version == 2) {
          byte[] keyBlock = new byte[256];
          reader.readFully(keyBlock);
          reader.mark(4);
          int keyType = reader.readInt();
          reader.reset();
          BlockCipher cipher = new BlockCipher();
          BlockCipher.KeyPair key = cipher.new KeyPair();
          if (verifyDefault(keyType, key)) {
            reader.mark(data.length - (6 + keyBlock.length));
            int result = BlockCipher.decryptBlock(key, reader, data.length - (6 + keyBlock.length), 
              new MarkableDataInput(new ByteArrayInputStream(keyBlock)), keyBlock.length);
            reader.reset();
            if(result == 0){
            reader.readInt();
            if (keyData != null && keyData.length > 0) {
              // The decryption output goes into keyData itself; mark and reset leave the reader
              // just past the encrypted key bytes, so the codes are read next.
              byte[] encrypted = new byte[keyData.length];
              reader.readFully(encrypted);
              reader.mark(encrypted.length);
              BlockCipher.decryptWithKey(key, reader, encrypted.length, 
                new EndianDataOutput(new FixedBufferOutputStream(keyData)));
              reader.reset();
            }
            int edCode;
            // Both codes must match the caller's; a mismatch gives false with no error code.
            if ((edCode = reader.readInt()) == editorCode && reader.readInt() == serviceCode) {
              short certTypeField;
              switch (certTypeField = reader.readShort()) {
                case 1:
                  valid = verifyIdentity(reader, errorOut);
                  break;
                case 3:
                	boolean ok = verifyIdentity(reader, errorOut);
                	if(ok){
                	required = required + 2;
                	if (data.length < required) {
                      errorOut[0] = -108;
                    } else {
                      short revoke;
                      if ((revoke = reader.readShort()) == 0) {
                        valid =  checkRevoked();
                      } else {
                        errorOut[0] = -118;
                      }
                    }}
                	break;
                case 4:
                  valid = checkExpired();
                  break;
                case 6:
                	required = required + 2;
                	if (data.length < required) {
                      errorOut[0] = -108;
                    } else {
                      short revoke;
                      if ((revoke = reader.readShort()) == 0) {
                        if(checkRevoked())
                        	valid =  checkExpired();
                      } else {
                        errorOut[0] = -118;
                      }
                    }
                    break;
                default:
                  errorOut[0] = -117;
              }
            }}
          } 
        } 
      } catch (IOException e) {
      }
    } 
    
    // Records the first verified codes for all instances and sets bit 64 on this one.
    if (valid) {
      if (editorId == 0) {
        editorId = editorCode;
      }
      if (serviceId == 0) {
        serviceId = serviceCode;
      }
      this.flags |= 64;
    } 
    return valid;
  }

  /**
   * Accepts the 8-byte identity when it equals either the decimal subscriber checksum or the IMEI
   * parsed by parseNumber. A mismatch reports -109 and short data -108.
   */
  private static boolean verifyKey(DataInput in, int[] errorOut) {
    try {
      long keyValue1 = in.readLong();
      long datakey = parseNumber(getSubscriberId(false));
      long mobkey = parseNumber(getImeiValue());
      
      if (keyValue1 != datakey) {
        if (keyValue1 != mobkey) {
          errorOut[0] = -109;
          return false;
        }
      }
      return true;
    } catch (IOException e) {
      errorOut[0] = -108;
    } 
    return false;
  }

  /**
   * Like verifyKey, but only the subscriber checksum is accepted.
   */
  private static boolean verifyIdentity(DataInput in, int[] errorOut) {
    try {
      long datakey = in.readLong();
      long keyValue = parseNumber(getSubscriberId(false));
      
      if (datakey != keyValue) {
        errorOut[0] = -109;
        return false;
      }
      return true;
    } catch (IOException e) {
      errorOut[0] = -108;
    } 
    return false;
  }

  private static boolean checkRevoked() {
    return false;
  }

  private static boolean checkExpired() {
    return false;
  }

  /**
   * Decrypts the date file in place with defaultKey; (length + 7) / 8 * 8 rounds up to whole
   * 8-byte blocks, so 29 bytes gives 32. After a 15-character tag and a 3-character version come 8
   * digits of year, month and day, then up to 6 characters cut at the first NUL, which is the day
   * count from writeCheckFile, returned through buffer. Returns false only when now is before the
   * stored date; a missing file, wrong tag or read error returns true.
   */
  private boolean readCheckFile(String[] buffer) {
    boolean expired = true;
    String[] pathOut = new String[1];
    resolveSystemPath(checkFilePath(), pathOut);
    
    try {
      byte[] fileData;
      if ((fileData = readFileBytes(pathOut[0])) != null) {
        BlockCipher cipher = new BlockCipher();
        BlockCipher.decryptStream(new DataInputStream(
          new ByteArrayInputStream(defaultKey)), 56, 
          new MarkableDataInput(new ByteArrayInputStream(fileData)), 
          (fileData.length + 7) / 8 * 8, 
          new EndianDataOutput(new FixedBufferOutputStream(fileData)));
        
        String content = new String(fileData);
        int headEnd = "CheckUpdateFile".length();
        int verStart = headEnd;
        int verEnd = verStart + "1.0".length();
        String header = content.substring(0, headEnd);
        String version = content.substring(verStart, verEnd);
        if (header.compareTo("CheckUpdateFile") == 0 && version.compareTo("1.0") == 0) {
          int dateStart = verEnd;

          int pathEnd = (dateStart + 8);
          
          String dateStr = content.substring(dateStart, (dateStart + 8));
          String pathStr = content.substring(pathEnd, (pathEnd + 6));
          int nulIdx = pathStr.indexOf('\0');
          pathStr = pathStr.substring(0, nulIdx);
          String yearStr = dateStr.substring(0, 4);
          String monthStr = dateStr.substring(4, 6);
          String dayStr = dateStr.substring(6, 8);
          int year = 0, month = 0, day = 0;
          try {
            year = Integer.parseInt(yearStr);
            month = Integer.parseInt(monthStr);
            // Digits that do not parse leave zero in that part of the date.
            day = Integer.parseInt(dayStr);
          } catch (NumberFormatException e) {
          }
          
          buffer[0] = pathStr;
          Calendar today = Calendar.getInstance();
          Calendar expiry = Calendar.getInstance();
          // Calendar fields: 1 year, 2 month (zero-based, hence month - 1), 5 day of month, 10
          // hour, 12 minute, 13 second; milliseconds keep the current value.
          expiry.set(1, year);
          expiry.set(2, month - 1);
          expiry.set(5, day);
          expiry.set(10, 0);
          expiry.set(12, 0);
          expiry.set(13, 0);
          long expiryMs = expiry.getTime().getTime();
          long todayMs = today.getTime().getTime();
          if (todayMs < expiryMs) {
            expired = false;
          }
        } 
      } 
    } catch (IOException e) {
    } 
    return expired;
  }

  /**
   * Example: days "30" gives 15 + 3 + 8 + 2 = 28 characters, padded to 32, and readCheckFile later
   * cuts the 6 characters at offset 26 back to "30" at the first NUL. The buffer is encrypted in
   * place and replaces any existing file; errors are swallowed.
   */
  private void writeCheckFile(String expiryDate, String days) {
    String[] pathOut = new String[1];
    resolveSystemPath(checkFilePath(), pathOut);
    // Creates any missing parent folders so the file can be created below them.
    ensureDirectories(pathOut[0]);
    FileConnection conn = null;
    OutputStream out = null;
    // Used only for its length; sb below builds the same text.
    String payload = new StringBuffer().append("CheckUpdateFile1.0").append(expiryDate).append(days).toString();
    // content is padded with NUL characters to a multiple of the 8-byte cipher block
    int blockSize = (payload.length() + 7) / 8 * 8;
    StringBuffer sb = new StringBuffer(blockSize);
    sb.append("CheckUpdateFile");
    sb.append("1.0");
    sb.append(expiryDate);
    sb.append(days);
    for (int i = sb.length(); i < blockSize; i++) {
      sb.append('\0');
    }
    byte[] outData = sb.toString().getBytes();
    
    try {
      conn = (FileConnection)Connector.open(pathOut[0]);
      BlockCipher cipher = new BlockCipher();
      BlockCipher.encryptStream(new DataInputStream(
        new ByteArrayInputStream(defaultKey)), 56, 
        new MarkableDataInput(new ByteArrayInputStream(outData)), 
        outData.length, 
        new EndianDataOutput(new FixedBufferOutputStream(outData)));
      
      if (conn.exists()) {
        conn.delete();
      }
      conn.create();
      out = conn.openOutputStream();
      if (out != null) {
        out.write(outData);
      }
    } catch (IOException e) {
    } finally {
      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
      }
      try {
        if (conn != null) {
          conn.close();
        }
      } catch (IOException e) {
      } 
    } 
  }
  
  /**
   * Turns a day count into a yyyyMMdd date that many days ahead; for example "30" gives 30 × 86400
   * = 2,592,000 seconds, turned into milliseconds as a long. Month and day get a leading zero
   * below 10. Null or empty text does nothing, and non-numeric text throws NumberFormatException
   * out of this method.
   */
  private void scheduleExpiry(String daysText) {
    if (daysText != null && daysText.length() > 0) {
      int days = Integer.parseInt(daysText);
      int duration = days * 86400;
      Calendar calendar;
      (calendar = Calendar.getInstance()).setTime(new Date(System.currentTimeMillis() + (duration * 1000L)));
      int month = calendar.get(2) + 1;
      int day = calendar.get(5);
      String monthStr = month < 10 ? "0" : "";
      monthStr = monthStr + month + "";
      String dayStr = day < 10 ? "0" : "";
      dayStr = dayStr + day + "";
      String date = new StringBuffer()
        .append(calendar.get(1)).append(monthStr).append(dayStr).toString();
      this.writeCheckFile(date, daysText);
    } 
  }

  private static boolean allowOnError() {
    return true;
  }

  /**
   * With status 0 and a certificate, it decodes and saves the certificate and then verifies the
   * saved file; the return value reports only the save. Success with header flag 128 adopts the
   * filler key as fallback, and failure is error 10 with -106. A non-zero status copies the
   * server's message and detail.
   */
  private boolean handleCertFile() {
	  boolean valid = false;
	  if (this.state.certStatus == 0) {
	    if (this.state.certificate != null) {
	    	valid = writeCertFile(this.state.certificate);
	    	boolean verified = verifyCertificate(this.header.editorCode, this.header.serviceCode, 
	    	    (this.header.flags & 128) != 0 ? filler : null);
	    	    if (verified) {
	    	    if ((this.header.flags & 128) != 0) {
	    	      this.fallback = filler;
	    	    }
	    	    } else {
	    	    this.setError(10, -106);
	    	    } 
	    }
	  } else {
		this.setError(this.state.certMessage.firstValues[0], 0);
	    this.setInfo(this.state.certMessage.secondValues[0]);
	  } 
	  return valid;
  }

  /**
   * With status 0 it stores any returned URL and, when both are present, writes a new date file
   * from the next-check date and interval. A non-zero status copies the server message only while
   * bits 64 and 128 are clear. Returns true in both cases.
   */
  private boolean handleRedirectSection() {
    if (this.state.playerStatus == 0) {
      if (this.state.valPlayerUrl[0] != null) {
        this.setRedirectUrl(this.state.valPlayerUrl[0]);
      }
      if (this.state.playerNextCheck != null && this.state.playerInterval != null) {
        this.writeCheckFile(this.state.playerNextCheck, this.state.playerInterval);
      }
    } else if ((this.flags & 192) == 0) {
      this.setError(this.state.valPlayerMessage.firstValues[0], 0);
      this.setInfo(this.state.valPlayerMessage.secondValues[0]);
    } 
    return true;
  }

  /**
   * True only when status 0 came with a URL. Status 0 without a URL raises error 11 and the update
   * bit, while a non-zero status copies the server message; both happen only while bits 64 and 128
   * are clear.
   */
  private boolean handleUpdateSection() {
    boolean valid = false;
    if (this.state.urlPlayerStatus == 0) {
      if (this.state.urlPlayerUrl[0] != null) {
        this.setRedirectUrl(this.state.urlPlayerUrl[0]);
        valid = true;
      } else if ((this.flags & 192) == 0) {
        this.setError(11, -115);
        this.setUpdated(true);
      } 
    } else if ((this.flags & 192) == 0) {
      this.setError(this.state.urlPlayerMessage.firstValues[0], 0);
      this.setInfo(this.state.urlPlayerMessage.secondValues[0]);
    } 
    return valid;
  }

  /**
   * Writes the decoded certificate to the path that verifyCertificate reads, replacing any old
   * file. Nothing is written when Base64Codec.decode returns non-zero, and the result is true only
   * after the bytes were written.
   */
  private boolean writeCertFile(String base64) {
    boolean success = false;
    StringBuffer name = new StringBuffer();
    
    name.append(CERT_NAME_PREFIX);
    name.append(padHex(new StringBuffer().append(this.header.editorCode).append("").toString()));
    name.append(padHex(new StringBuffer().append(this.header.serviceCode).append("").toString()));
    name.append(".cer");
    
    String[] pathOut = new String[1];
    resolveSystemPath("/", pathOut);
    pathOut[0] = new StringBuffer().append(pathOut[0]).append(name.toString()).toString();
    ensureDirectories(pathOut[0]);
   
    char[] chars = base64.toCharArray();
    byte[] buffer = new byte[Base64Codec.decodedLength(chars)];
   
    if (Base64Codec.decode(chars, buffer) == 0) {
      FileConnection conn = null;
      OutputStream out = null;
     
      try {
        conn = (FileConnection)Connector.open(pathOut[0]);
        if (conn.exists()) {
          conn.delete();
        }
        conn.create();
        out = conn.openOutputStream();
        if (out != null) {
          out.write(buffer);
          success = true;
        }
      } catch (IOException e) {
        success = false;
      } finally {
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
        }
        try {
          if (conn != null) {
            conn.close();
          }
        } catch (IOException e) {
        } 
      } 
    } 
    return success;
  }

  /**
   * The 86 characters that follow "hash=" and one more character hold a base64 digest. They are
   * copied out and overwritten with a fixed filler of the same length, and the digest is
   * recomputed over the whole file, so the stored digest is not part of its own input. The file is
   * parsed into strings only when all 86 characters match; otherwise strings is left as it was.
   */
  private void processCheckFile() {
    byte[] data;
    if ((data = this.readDrmFile()) != null) {
      byte[] hash = new byte[64];
      byte[] hashKey = new byte[86];

      String s;
      int index;
      if ((index = (s = new String(data)).indexOf("hash=")) != -1) {
        // Steps over the five marker characters plus one more.
        index += 6;
        System.arraycopy(data, index, hashKey, 0, 86);
        // the stored hash is replaced by this filler before the digest is computed
        byte[] hashData = new byte[] { 
          49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 49, 50, 51, 52, 53, 54,
          55, 56, 57, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 49, 50,
          51, 52, 53, 54, 55, 56, 57, 48, 49, 50, 51, 52, 53, 54, 55, 56,
          57, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 49, 50, 51, 52,
          53, 54, 55, 56, 57, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48,
          49, 50, 51, 52, 53, 54
        };
        System.arraycopy(hashData, 0, data, index, hashData.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ShaDigest sha = new ShaDigest();
        sha.reset();
        
        try {
          // The length is given in bits, 8 per byte.
          sha.update(in, data.length * 8);
        } catch (IOException e) {
        }
        sha.digest(hash);
        char[] base64 = new char[Base64Codec.encodedLength(64)];
        Base64Codec.encode(hash, base64);
        boolean match = true;
        
        // Only the first 86 encoded characters are compared.
        for (int i = 0; i < hashKey.length; i++) {
          if (hashKey[i] != base64[i]) {
            match = false;
            break;
          }
        }
        
        if (match) {
          try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            saxParser.parse(new ByteArrayInputStream(data), new DrmConfigHandler(this.strings));
          } catch (SAXException e) {
          } catch (ParserConfigurationException e) {
          } catch (IOException e) {
          } 
        } 
      } 
    } 
  }
  private byte[] readDrmFile() {
    byte[] data = null;
    String[] pathOut = new String[1];
    resolveUrlPath("/", pathOut);
    pathOut[0] = new StringBuffer().append(pathOut[0]).append("MachBlue.drm").toString();
    
    try {
      if (pathOut[0].startsWith("file://")) {
        data = readFileBytes(pathOut[0]);
      } else {
        InputStream in = null;
        try {
          in = getClass().getResourceAsStream(pathOut[0]);
          data = in == null ? null : StreamUtil.readAll(in, null);
        } finally {
          if (in != null) {
            try {
              in.close();
            } catch (IOException e) {
            }
          }
        } 
      } 
      
      if (data == null) {
        // Turns an empty result into the exception path so that the fallback runs.
        throw new IOException();
      }
    } catch (IOException e) {
      try {
        resolveSystemPath(drmFilePath(), pathOut);
        data = readFileBytes(pathOut[0]);
      } catch (IOException e1) {
      } 
    } 
    return data;
  }

  /**
   * Layout: 4-byte type, 4-byte version, 256-byte payload, signature type, editor code, service
   * code, an ignored int, name and label (each a length then bytes, read and dropped), 1 flag
   * byte, required version, a length-prefixed URL, then the data length. remaining is checked
   * before each block. Example with empty name and label and a 10-byte URL: 8 + 256 + 20 + 4 + 1 +
   * 4 + 4 + 10 + 4 = 311, which becomes dataOffset.
   */
  private boolean parseHeader(DataInput in, int availableBytes, Header[] header, boolean[] flags) {
    boolean success = false;
    int remaining = availableBytes;
    flags[0] = false;
    flags[1] = false;
    flags[2] = false;
    
    if (header[0] == null) {
      header[0] = new Header();
    }
    
    try {
      if (in != null && remaining >= 4) {
      int headerType = in.readInt();
        remaining -= 4;
        if (headerType == 542327373) {
          // Set for a matching type even if the rest of the header fails.
          flags[0] = true;
          if (remaining >= 4) {
        	int version = in.readInt();
            remaining -= 4;
            if (version == 65537) {
              // 276 covers the payload plus the five ints after it: 256 + 5 × 4.
              if (remaining >= 276) {
                in.readFully(header[0].payload);
                remaining -= 1 * header[0].payload.length;
                header[0].signatureType = in.readInt();
                remaining -= 4;
                header[0].editorCode = in.readInt();
                remaining -= 4;
                header[0].serviceCode = in.readInt();
                remaining -= 4;
                in.readInt();
                remaining -= 4;
                int nameLen = in.readInt();
                byte[] nameBuffer;
                remaining -= 4;
                if (remaining < nameLen) {
                  return success;
                }
                if (nameLen > 0) {
                  nameBuffer = new byte[nameLen];
                  try {
                    in.readFully(nameBuffer);
                  } catch (IOException e) {
                	  e.printStackTrace(); 
                      return false; }
                  new String(nameBuffer);
                  remaining -= nameLen;
                } 
                
                if (remaining < 4) {
                  return success;
                }
                
                int labelLen = in.readInt();
                byte[] labelBuffer;
                remaining -= 4;
                if (labelLen > 0) {
                  labelBuffer = new byte[labelLen];
                  try {
                    in.readFully(labelBuffer);
                  } catch (IOException e) {
                	  e.printStackTrace(); 
                      return false; }
                  new String(labelBuffer);
                  remaining -= labelLen;
                } 
                
                // Requires 12 bytes here, although the next reads take 9.
                if (remaining < 12) {
                  return success;
                }

                header[0].flags = in.readByte();
                remaining--;
                header[0].version = in.readInt();
                remaining -= 4;
                int urlLen = in.readInt();
               remaining -= 4;
                if (remaining < urlLen) {
                 return success;
                }
                
                if (urlLen > 0) {
                  byte[] urlBuffer;
                  urlBuffer = new byte[urlLen];
                  try {
                    in.readFully(urlBuffer);
                  } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                  } 
                  header[0].url = new String(urlBuffer);
                 remaining -= urlLen;
                } 
                
                if (remaining < 8) {
                 return success;
                }

                header[0].dataLength = in.readInt();
                remaining -= 4;
                // The number of bytes consumed, which is where the body starts.
                header[0].dataOffset = availableBytes - remaining;
                success = true;
              } 
            } else {
              // Matching type but another version; load refuses this case with -102.
              flags[2] = true;
            } 
          } 
        } else if ((headerType & 16777215) != 5461830 && (headerType & 16777215) != 5461834 && (headerType & 
          16777215) != 5461840) {
        } else {
          // Only the low 24 bits are compared with the three alternate values; any other type
          // leaves all three flags false.
          flags[1] = true;
        } 
      } 
    } catch (IOException e) {
      return false;
    } 
    
    return success;
  }

  /**
   * type is a 1-based index into the built-in key table. The entry's first int is skipped and the
   * rest is read into key, and any type up to the table size returns true.
   */
  private static boolean verifyDefault(int type, BlockCipher.KeyPair key) {
    boolean result = false;
    
    // public key data; the real value is not included here
    byte[][] defaultKeys = new byte[][] {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
    
    if (type <= defaultKeys.length) {
      
      byte[] newKey = defaultKeys[type - 1];
      DataInput in = new MarkableDataInput(new ByteArrayInputStream(newKey));
      
      try {
        in.readInt();
      } catch (IOException e) {
      } 
      
      key.readKeys(in);
      result = true;
    } 
    return result;
  }

  /**
   * pathOut is written only when appendPath succeeds.
   */
  private static boolean resolveSystemPath(String relPath, String[] pathOut) {
    String[] base = new String[1];
    base[0] = basePath;

    boolean ok;
    if (ok = appendPath(relPath, base)) {
    
      pathOut[0] = base[0];
    }
    return ok;
  }

  /**
   * Uses resourcePath up to and including its last slash as the base; returns false and leaves
   * pathOut unchanged when resourcePath is null.
   */
  private boolean resolveUrlPath(String relPath, String[] pathOut) {
    boolean ok = false;
    if (this.resourcePath != null) {
      String url = this.resourcePath;
      
      int idx;
      idx = url.lastIndexOf('/');
      String[] base = new String[1];
      base[0] = url.substring(0, idx + 1);
      if (ok = appendPath(relPath, base)) {
        pathOut[0] = base[0];
      }
      
    } 
    return ok;
  }

  /**
   * Joins with one slash: a trailing slash is dropped from the base and one is added unless
   * relativePath starts with one, so "a/" + "b" and "a" + "/b" both give "a/b". A null input
   * returns false and leaves base as it was.
   */
  private static boolean appendPath(String relativePath, String[] base) {
    if (relativePath == null || base[0] == null) {
      return false;
    }
    
    if (base[0].charAt(base[0].length() - 1) == '/') {
    	base[0] = base[0].substring(0, base[0].length() - 1);
    }
    
    if (relativePath.charAt(0) != '/') {
    	base[0] = new StringBuffer().append(base[0]).append("/").toString();
    }
    
    base[0] = new StringBuffer().append(base[0]).append(relativePath).toString();
    return true;
  }

  public static String trimText(String s) {
    return s.trim();
  }
  /**
   * These three paths are relative to basePath.
   */
  private static String checkFilePath() {
	    return "MachBlue/MachBlue.chk";
	  }

	  private static String drmFilePath() {
	    return "MachBlue/MachBlue.drm";
	  }

	  private static String certFilePath() {
	    return "MachBlue/MachBlue.cer";
	  }

  /**
   * Reads the system property named by AppConfig.imsi. Only when the property exists and its key
   * has the prefix checked here is the value replaced by its 64-bit CRC: pretty gives "0x", the
   * high 32 bits in uppercase hex and the low 32 bits padded to 8 digits, otherwise the signed
   * decimal. Under any other key the raw value is returned; the fixed default is used only when
   * the key or value is missing.
   */
  private static String getSubscriberId(boolean pretty) {
    String key = AppConfig.imsi;
    String id = null;
    
    if (key != null && (id = System.getProperty(key)) != null && 
      key.startsWith("com.sonyericsson")) {
      long crc = new Crc64().checksum(id);
      if (pretty) {
        StringBuffer part = new StringBuffer(Integer.toHexString((int)(crc & 0xffffffffL)).toUpperCase());
        while (part.length() < 8) {
          part.insert(0, '0');
        }
        id = new StringBuffer().append("0x")
          .append(Integer.toHexString((int)(crc >>> 32)).toUpperCase())
          .append(part.toString()).toString();
      } else {
        id = Long.toString(crc).toUpperCase();
      }
    } 
    return id != null ? id : "1234567890";
  }

  /**
   * The property value, or the same fixed default when the key or value is missing.
   */
  private static String getImeiValue() {
    String key = AppConfig.imei;
    String value = null;
    
    if (key != null) {
      value = System.getProperty(key);
    }
    return value != null ? value : "1234567890";
  }

  /**
   * First two characters of the platform locale; null when the property is not set.
   */
  public static String getLocale() {
    String locale = System.getProperty("microedition.locale");
    return locale != null ? locale.substring(0, 2) : null;
  }

  /**
   * Creates each missing folder of the path below basePath; for example "a/b/c.chk" opens "a/" and
   * then "a/b/", and the last segment is never created. The loop needs the next '/' after the
   * current offset's first character, so a part starting with '/' creates nothing. Errors on each
   * level are ignored.
   */
  private static void ensureDirectories(String path) {
    int offset = 0;
    String relPath;
   
    if (path.startsWith(basePath)) {
      relPath = path.substring(basePath.length());
    } else {
      relPath = path;
    }
    
    int sep;
    while ((sep = relPath.substring(offset).indexOf('/')) > 0) {
      FileConnection conn = null;
      
      try {
        if (!(conn = (FileConnection)Connector.open(new StringBuffer().append(basePath)
          .append(relPath.substring(0, offset + sep + 1)).toString())).exists()) {
          conn.mkdir();
        }
      } catch (IOException e) {
      } finally {
        if (conn != null) {
          try {
            conn.close();
          } catch (IOException e) {
          }
        }
      } 
      offset += sep + 1;
    } 
  }

  /**
   * Left-pads with zeros to 8 characters without changing the base, so "42" gives "00000042"; 8 or
   * more characters are returned unchanged.
   */
  private static String padHex(String numberStr) {
    StringBuffer padding = new StringBuffer(8);
    
    for (int i = numberStr.length(); i < 8; i++) {
      padding.append("0");
    }
    
    padding.append(numberStr);
    return padding.toString();
  }

  /**
   * A "0x" or "0X" prefix parses hexadecimal. Otherwise the text is parsed as decimal, and when
   * that fails every digit is collected in order, so "12-34a5" gives 12345. Null gives 0, and a
   * bad hex body throws NumberFormatException out of the method.
   */
  private static long parseNumber(String s) {
    long value = 0L;
    if (s != null) {
      int hexPrefixLen = "0x".length();
      if (s.length() >= hexPrefixLen && s.charAt(0) == '0' && 
        (s.charAt(1) == 'X' || s.charAt(1) == 'x')) {
        value = Long.parseLong(s.substring(hexPrefixLen), 16);
      } else {
        try {
          value = Long.parseLong(s);
        } catch (NumberFormatException e2) {
          for (int i = 0; i < s.length(); i++) {
            char ch;
            if ((ch = s.charAt(i)) >= '0' && ch <= '9') {
              value = value * 10L + (ch - 48);
            }
          }
        } 
      } 
    }
    return value;
  }

  /**
   * Opens the file read-only (mode 1) and reads it whole; an empty file gives null. Errors
   * propagate only after both handles are closed.
   */
  private static byte[] readFileBytes(String path) throws IOException {
    byte[] data = null;
    FileConnection conn = null;
    InputStream in = null;
    
    try {
      conn = (FileConnection)Connector.open(path, 1);
      int fileSize = (int)conn.fileSize();
      if (fileSize > 0 && (in = conn.openInputStream()) != null) {
        byte[] buffer = new byte[fileSize];
        StreamUtil.readFully(in, buffer, 0, fileSize, null);
        data = buffer;
      }
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
      }
      try {
        if (conn != null) {
          conn.close();
        }
      } catch (IOException e) {
      } 
    } 
    return data;
  }

  /**
   * Returns 1 when the delete call succeeded, 0 otherwise.
   */
  private static int deleteFile(String path) {
    int success = 0;
    FileConnection conn = null;
    
    try {
      conn = (FileConnection)Connector.open(path);
      conn.delete();
      success = 1;
    } catch (IOException e) {
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (IOException e) {
        }
      }
    } 
    return success;
  }

  /**
   * Filled by parseHeader and read by load, finishLoad and the request builders.
   */
  static final class Header {
    public byte[] payload = new byte[256];
    public int signatureType;
    public int editorCode;
    public int serviceCode;
    /**
     * Bit 128 turns on body decryption in finishLoad and key extraction during certificate checks.
     */
    public byte flags;
    public int version;
    public String url;
    /**
     * Usable body length that finishLoad assigns to length.
     */
    public int dataLength;
    /**
     * Header size in bytes, where the body starts.
     */
    public int dataOffset;

    public Header() {
    }
  }
}
