// Stand-in for the cloud SDK's service families that no other stand-in serves: a plain stand-in, not a rebuilt service.
// - hitv services (com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory: wallpaper/themes, ad engine, ad server, VOD,
//   chat-TV) and the BASP replies (hitv.hicloud.parser.ResponseParser) on cloud.service.example, the domain the caller
//   gives in its HiSDKInfo: theme/* answer a theme list in the JSON {"response":{…}} WallPaperParser reads,
//   getadauthinfo the JSON AdAuthResultParser reads (no thirdcode: refused), pds/getCallCenter a call-centre list in
//   the XML <response><resultCode>… the BASP parsers read; the calls that hand back the raw reply (adserver, vodapptv,
//   weixintv, the other ad-engine paths) get {"response":{"resultCode":0,…}} naming the path and the parameters sent.
// - bradalor services (com.bradalor.cloud.sdk.factory.HiCloudServiceFactory) on api.service.example, the BASP default
//   domain, which the caller gives the other services too: the same replies, with the JSON ones signed as
//   JsonSignature checks them (signatureServer: the MD5 of the reply before it, RSA-encrypted with the private half
//   of the project's key pair, stubs/data/hicloud-private-key.txt). The XML calls (BASP, account, upgrade) are checked
//   by XmlSignature with a key the project does not hold: they get the unsigned reply and take their failure path on
//   the client, although the stand-in did the work.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.util.Map;

public final class CloudStandIn implements StandIns.Host {
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String HITV_HOST = "cloud.service.example";
    private static final String BRADALOR_HOST = "api.service.example";

    private final File dir;
    private PrivateKey privateKey;

    public CloudStandIn() {
        this(new File(System.getProperty("standin.data", "stubs/data")));
    }

    /** @param data the data directory: holds hicloud-private-key.txt. */
    public CloudStandIn(File data) {
        this.dir = data;
    }

    @Override
    public boolean serves(String host) {
        return HITV_HOST.equals(host) || BRADALOR_HOST.equals(host);
    }

    @Override
    public void handle(StandIns.Request request, HttpExchange exchange) throws IOException {
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        boolean sign = BRADALOR_HOST.equals(request.host);
        if (path.equals("pds/getCallCenter")) {
            StandIns.reply(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                    + "<resultCode>0</resultCode><callcenterlist><callcenter><market>CN</market><country>CN</country>"
                    + "<hotline>400-000-0000</hotline><faxnum>000-0000</faxnum><email>care@service.example</email>"
                    + "<altcontactlist><contact>care2@service.example</contact></altcontactlist></callcenter>"
                    + "</callcenterlist></response>");
            return;
        }
        String json;
        if (path.startsWith("theme/")) {
            json = "{\"response\":{\"resultCode\":0,\"updateFlag\":1,\"lastUpdateTime\":1700000000,\"resourceType\":1,"
                    + "\"count\":1,\"recommends\":[{\"id\":7,\"type\":1,\"freeFlag\":1,\"price\":0,"
                    + "\"picture\":\"http://" + request.host + "/theme/pic/7.png\",\"displayOrder\":1,"
                    + "\"meta\":[{\"languageId\":0,\"name\":\"Sea\"}]}]}}";
        } else if (path.equals("getadauthinfo")) {
            // a call without a thirdcode is refused; any other is authorised
            String thirdcode = value(request.param("thirdcode"));
            json = thirdcode.isEmpty()
                    ? "{\"response\":{\"resultCode\":1,\"errorCode\":\"100002\",\"errorDesc\":\"thirdcode missing\"}}"
                    : "{\"response\":{\"resultCode\":0,\"authFlag\":1,\"thirdcode\":\"" + thirdcode + "\"}}";
        } else {
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                params.append(params.length() == 0 ? "" : ",").append('"').append(value(e.getKey())).append("\":\"")
                        .append(value(e.getValue())).append('"');
            }
            json = "{\"response\":{\"resultCode\":0,\"path\":\"" + value(path) + "\",\"params\":{" + params + "}}}";
        }
        StandIns.reply(exchange, 200, JSON, sign ? signed(json) : json);
    }

    private static String value(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private synchronized String signed(String json) throws IOException {
        if (privateKey == null) {
            privateKey = StandIns.privateKey(dir);
        }
        return StandIns.signed(json, privateKey);
    }
}
