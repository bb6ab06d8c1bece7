// Stand-in for the image-effect API (visual.volcengineapi.com, POST /?Action=A&Version=V); not the real
// service. It checks each request's HMAC-SHA256 signature with the secret key that the key server issued
// for its access key, then answers the action with a result computed from the image sent by plain image
// arithmetic (a stand-in for the model): filtered images, a cut-out, an upscale, four scores, or an MJPEG
// video in an MP4 file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class VisualApi {
    private static final int MAX_BODY = 32 << 20;
    private static final Pattern AUTH = Pattern.compile("HMAC-SHA256 Credential=([^/]+)/(\\d{8})/([^/]+)/([^/]+)/request,"
            + " SignedHeaders=([a-z0-9;-]+), Signature=([0-9a-f]{64})");
    private static final int FRAMES = 8, FPS = 8, VIDEO_SIDE = 320;

    /** The secret key the key server issued with an access key, or null. */
    private final Function<String, String> secretKeys;
    /** The accepted requests' query and fields, images left out, in order. */
    final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    VisualApi(Function<String, String> secretKeys) {
        this.secretKeys = secretKeys;
    }

    StandInServer.Reply answer(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readNBytes(MAX_BODY + 1);
        }
        if (body.length > MAX_BODY) throw new IllegalArgumentException("body too large");
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        StandInServer.parseForm(query, params);
        String action = params.get("Action");
        if (action == null || !"POST".equals(ex.getRequestMethod())) return error(404, 50404, "no such action");
        String refused = refusal(ex, query, body);
        if (refused != null) {
            System.out.println("image-effect request refused: " + refused);
            return error(401, 50400, refused);
        }
        String text = new String(body, StandardCharsets.UTF_8);
        JsonArray images = null;
        if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            json.entrySet().forEach(e -> {
                if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
            });
            images = json.getAsJsonArray("binary_data_base64");
        } else {
            StandInServer.parseForm(text, params);
        }
        Map<String, String> request = new LinkedHashMap<>(params);
        request.remove("image_base64");
        request.remove("template_base64");
        requests.add(Collections.unmodifiableMap(request));
        BufferedImage image = decode(images != null ? images.get(0).getAsString() : params.get("image_base64"));
        if (image == null) return error(400, 50411, "image_base64 is not an image");
        Map<String, Object> data = new LinkedHashMap<>();
        switch (action) {
            case "JPCartoon":
                data.put("image", jpeg(restyle(image, action + params.get("cartoon_type"))));
                break;
            case "FaceSwap":
                BufferedImage template = decode(params.get("template_base64"));
                if (template == null) return error(400, 50411, "template_base64 is not an image");
                data.put("image", jpeg(blend(image, template)));
                break;
            case "HairStyle":
                data.put("image", jpeg(restyle(image, action + params.get("hair_type"))));
                break;
            case "ImageStyleConversion":
            case "PotraitEffect":
                data.put("image", jpeg(restyle(image, action + params.get("type"))));
                break;
            case "ConvertPhoto":
            case "FacePretty":
            case "StretchRecovery":
                data.put("image", jpeg(restyle(image, action)));
                break;
            case "HumanSegment":
                data.put("foreground_image", png(cutOut(image)));
                break;
            case "AllAgeGeneration":
                data.put("binary_data_base64", List.of(jpeg(restyle(image, "age" + params.get("target_age")))));
                break;
            case "OverResolutionV2":
                data.put("binary_data_base64", List.of(jpeg(scaled(image, image.getWidth() * 2, image.getHeight() * 2))));
                break;
            case "ImageScoreV2":
                data.putAll(scores(image));
                break;
            case "ImageAnimation":
            case "DollyZoom":
            case "ImageFlow":
                data.put("video", Base64.getEncoder().encodeToString(video(image, action)));
                break;
            default:
                return error(400, 50400, "unknown action " + action);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 10000);
        reply.put("data", data);
        reply.put("message", "Success");
        reply.put("request_id", UUID.randomUUID().toString());
        return StandInServer.Reply.json(200, reply);
    }

    // ---------------------------------------------------------------- signature

    /** Why the request's signature is refused, or null when it holds. */
    private String refusal(HttpExchange ex, String query, byte[] body) {
        Headers h = ex.getRequestHeaders();
        Matcher auth = AUTH.matcher(String.valueOf(h.getFirst("Authorization")));
        if (!auth.matches()) return "missing or malformed Authorization";
        String secret = secretKeys.apply(auth.group(1));
        if (secret == null) return "access key not issued by the key server";
        String bodyHash = sha256Hex(body);
        if (!bodyHash.equals(h.getFirst("X-Content-Sha256"))) return "X-Content-Sha256 does not match the body";
        String signed = auth.group(5);
        StringBuilder headers = new StringBuilder();
        for (String name : signed.split(";")) {
            String value = h.getFirst(name);
            if (value != null) headers.append(name).append(':').append(value).append('\n');
        }
        // The query goes into the canonical request exactly as sent, with its parameters left in
        // their order, whereas the real service's signing sorts the query parameters by name
        // before hashing, so a client that signs an unsorted query passes this check but would be
        // refused there.
        String canonical = String.join("\n", ex.getRequestMethod(), ex.getRequestURI().getRawPath(), query,
                headers, signed, bodyHash);
        String scope = auth.group(2) + "/" + auth.group(3) + "/" + auth.group(4) + "/request";
        String toSign = String.join("\n", "HMAC-SHA256", String.valueOf(h.getFirst("X-Date")), scope,
                sha256Hex(canonical.getBytes(StandardCharsets.UTF_8)));
        byte[] key = secret.getBytes(StandardCharsets.UTF_8);
        for (String part : new String[] {auth.group(2), auth.group(3), auth.group(4), "request"}) key = hmac(key, part);
        String expected = HexFormat.of().formatHex(hmac(key, toSign));
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                auth.group(6).getBytes(StandardCharsets.US_ASCII)) ? null : "signature does not match";
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StandInServer.Reply error(int status, int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", null);
        return StandInServer.Reply.json(status, reply);
    }

    // ---------------------------------------------------------------- images

    private static BufferedImage decode(String base64) throws IOException {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String jpeg(BufferedImage image) throws IOException {
        return Base64.getEncoder().encodeToString(encode(image, "jpg"));
    }

    private static String png(BufferedImage image) throws IOException {
        return Base64.getEncoder().encodeToString(encode(image, "png"));
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** The image in few tones, tinted with a colour that the key (action and style) picks. */
    private static BufferedImage restyle(BufferedImage image, String key) {
        int tint = key.hashCode();
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y), rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int c = ((p >> shift) & 0xFF) / 64 * 64 + 32;
                    rgb |= ((c * 7 + ((tint >> shift) & 0xFF) * 3) / 10) << shift;
                }
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    /** Half of each image, the second scaled to the first's size. */
    private static BufferedImage blend(BufferedImage image, BufferedImage other) {
        BufferedImage second = scaled(other, image.getWidth(), image.getHeight());
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setRGB(x, y, ((image.getRGB(x, y) >> 1) & 0x7F7F7F) + ((second.getRGB(x, y) >> 1) & 0x7F7F7F));
            }
        }
        return out;
    }

    /** The image with the pixels close to its border's mean colour (the background) made transparent. */
    private static BufferedImage cutOut(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        long[] sum = new long[3];
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue;
                int p = image.getRGB(x, y);
                for (int i = 0; i < 3; i++) sum[i] += (p >> (16 - 8 * i)) & 0xFF;
                n++;
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = image.getRGB(x, y), distance = 0;
                for (int i = 0; i < 3; i++) distance += Math.abs(((p >> (16 - 8 * i)) & 0xFF) - (int) (sum[i] / n));
                out.setRGB(x, y, distance > 60 ? p | 0xFF000000 : p & 0xFFFFFF);
            }
        }
        return out;
    }

    private static BufferedImage scaled(BufferedImage image, int w, int h) {
        return cropScaled(image, 0, 0, image.getWidth(), image.getHeight(), w, h);
    }

    private static BufferedImage cropScaled(BufferedImage image, int x, int y, int cw, int ch, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, x, y, x + cw, y + ch, null);
        g.dispose();
        return out;
    }

    /** Scores from 0 to 10: detail (edge strength), aesthetics (contrast), luma (brightness), face (skin-tone share). */
    private static Map<String, Object> scores(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        double sum = 0, squares = 0, edges = 0, skin = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = image.getRGB(x, y), r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                double luma = luma(p);
                sum += luma;
                squares += luma * luma;
                if (x + 1 < w) edges += Math.abs(luma(image.getRGB(x + 1, y)) - luma);
                if (y + 1 < h) edges += Math.abs(luma(image.getRGB(x, y + 1)) - luma);
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) skin++;
            }
        }
        double pixels = (double) w * h, mean = sum / pixels;
        double deviation = Math.sqrt(Math.max(0, squares / pixels - mean * mean));
        Map<String, Object> scores = new LinkedHashMap<>();
        scores.put("score_detail", Math.min(10, edges / pixels / 4));
        scores.put("score_aesthetics_v2", Math.min(10, deviation / 8));
        scores.put("score_luma", mean / 25.5);
        scores.put("score_face", 10 * skin / pixels);
        return scores;
    }

    private static double luma(int p) {
        return 0.299 * ((p >> 16) & 0xFF) + 0.587 * ((p >> 8) & 0xFF) + 0.114 * (p & 0xFF);
    }

    // ---------------------------------------------------------------- video

    /** Frames cropped from the image (zooming in, zooming out or panning, by action) as an MJPEG MP4. */
    private static byte[] video(BufferedImage image, String action) throws IOException {
        double fit = (double) VIDEO_SIDE / Math.max(image.getWidth(), image.getHeight());
        int w = Math.max(2, (int) (image.getWidth() * fit)) & ~1, h = Math.max(2, (int) (image.getHeight() * fit)) & ~1;
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < FRAMES; i++) {
            double t = (double) i / (FRAMES - 1);
            double scale = action.equals("DollyZoom") ? 1 - 0.4 * t : action.equals("ImageAnimation") ? 0.6 + 0.4 * t : 0.8;
            double left = action.equals("ImageFlow") ? t : 0.5;
            int cw = (int) (image.getWidth() * scale), ch = (int) (image.getHeight() * scale);
            int x = (int) ((image.getWidth() - cw) * left), y = (image.getHeight() - ch) / 2;
            frames.add(encode(cropScaled(image, x, y, cw, ch, w, h), "jpg"));
        }
        return mp4(frames, w, h);
    }

    private static byte[] mp4(List<byte[]> frames, int w, int h) throws IOException {
        int n = frames.size(), duration = n * 1000 / FPS;
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(512), "isomiso2mp41".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] sizes = new int[n + 3];
        sizes[0] = 0; // version and flags
        sizes[1] = 0; // one size per sample follows
        sizes[2] = n;
        for (int i = 0; i < n; i++) {
            samples.write(frames.get(i));
            sizes[i + 3] = frames.get(i).length;
        }
        byte[] mdat = box("mdat", samples.toByteArray());
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, duration, 0x10000), shorts(0x100, 0), ints(0, 0), ints(matrix),
                ints(0, 0, 0, 0, 0, 0, 2));
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, duration, 0, 0), shorts(0, 0, 0, 0), ints(matrix), ints(w << 16, h << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, duration), shorts(0x55C4, 0));
        byte[] hdlr = box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0),
                "VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        byte[] entry = box("jpeg", new byte[6], shorts(1, 0, 0), ints(0, 0, 0), shorts(w, h), ints(0x480000, 0x480000, 0),
                shorts(1), new byte[32], shorts(24, -1));
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), entry), box("stts", ints(0, 1, n, 1000 / FPS)),
                box("stsc", ints(0, 1, 1, n, 1)), box("stsz", ints(sizes)),
                box("stco", ints(0, 1, ftyp.length + 8)));
        byte[] minf = box("minf", box("vmhd", ints(1, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(mdat);
        out.write(moov);
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) content.write(part);
        return ByteBuffer.allocate(8 + content.size()).putInt(8 + content.size())
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(content.toByteArray()).array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int v : values) buffer.putInt(v);
        return buffer.array();
    }

    private static byte[] shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length);
        for (int v : values) buffer.putShort((short) v);
        return buffer.array();
    }
}
