// Stand-in for the image-process API (hostUrl(3), POST rest/2.0/image-process/v1/<action>, form fields
// access_token and image, option for style_trans); not the real service. It accepts only an access_token
// that the app backend issued at phone login, and answers {log_id, image} with an image computed from the
// one sent by plain pixel arithmetic (a stand-in for the model); errors are {error_code, error_msg, log_id}.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.function.IntUnaryOperator;
import javax.imageio.ImageIO;

final class ImageProcessApi {
    static final String PATH = "/rest/2.0/image-process/v1/";
    private static final int MAX_BODY = 16 << 20;

    /** Whether the app backend issued the token at login. */
    private final Predicate<String> loginTokens;

    ImageProcessApi(Predicate<String> loginTokens) {
        this.loginTokens = loginTokens;
    }

    StandInServer.Reply answer(HttpExchange ex, String path) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readNBytes(MAX_BODY + 1);
        }
        if (body.length > MAX_BODY) return error(216202, "image size error");
        Map<String, String> p = new LinkedHashMap<>();
        StandInServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        StandInServer.parseForm(new String(body, StandardCharsets.UTF_8), p);
        if (!loginTokens.test(p.getOrDefault("access_token", ""))) {
            System.out.println("image-process request refused: access_token not issued at login");
            return error(110, "Access token invalid or no longer valid");
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.getOrDefault("image", ""))));
        } catch (IllegalArgumentException e) {
            image = null;
        }
        if (image == null) return error(216201, "image format error");
        BufferedImage out;
        switch (path.substring(PATH.length())) {
            case "selfie_anime": // few flat tones
                out = perChannel(image, image.getWidth(), c -> c / 64 * 64 + 32);
                break;
            case "style_trans":
                if (!"cartoon".equals(p.get("option"))) return error(216100, "invalid param: option");
                out = perChannel(image, image.getWidth(), c -> c / 85 * 85 + 42);
                break;
            case "colourize": // grey levels to a warm colour ramp
                out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int q = image.getRGB(x, y), l = (((q >> 16) & 0xFF) * 3 + ((q >> 8) & 0xFF) * 6 + (q & 0xFF)) / 10;
                        out.setRGB(x, y, Math.min(255, l + 40) << 16 | Math.min(255, l + 10) << 8 | l * 3 / 4);
                    }
                }
                break;
            case "image_quality_enhance": // twice the size
                out = perChannel(image, image.getWidth() * 2, c -> c);
                break;
            case "dehaze": // the darkest and lightest levels stretched to black and white
                int[] range = {255, 0};
                perChannel(image, image.getWidth(), c -> { range[0] = Math.min(range[0], c); range[1] = Math.max(range[1], c); return c; });
                int low = range[0], span = Math.max(1, range[1] - range[0]);
                out = perChannel(image, image.getWidth(), c -> (c - low) * 255 / span);
                break;
            default:
                return error(3, "Unsupported openapi method");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("log_id", logId());
        reply.put("image", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        return StandInServer.Reply.json(200, reply);
    }

    /** The image at [width] (height in proportion), each colour channel of each pixel mapped by [f]. */
    private static BufferedImage perChannel(BufferedImage image, int width, IntUnaryOperator f) {
        int height = image.getHeight() * width / image.getWidth();
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int q = image.getRGB(x * image.getWidth() / width, y * image.getHeight() / height), rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) rgb |= f.applyAsInt((q >> shift) & 0xFF) << shift;
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    private static long logId() {
        return ThreadLocalRandom.current().nextLong(1L << 40, Long.MAX_VALUE);
    }

    private static StandInServer.Reply error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", code);
        reply.put("error_msg", message);
        reply.put("log_id", logId());
        return StandInServer.Reply.json(200, reply);
    }
}
