package dom.grocery.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store's website and image host, which cannot be had here. It serves on
 * 127.0.0.1, from a catalog file it reads anew for every request:
 * <ul>
 * <li>GET /: the home page, with a link {@code <a href="/categories/{path}">{name}</a>} for each
 * category.</li>
 * <li>GET /categories/{path}?take=N&amp;skip=M: the category's page, whose preloaded-state JSON holds
 * the category's total and the products from skip to skip + take of those in that category.</li>
 * <li>GET /images/{file}: the file from the image folder.</li>
 * </ul>
 * The catalog file has a tab-separated record a line: {@code category name path}, where path is
 * like {@code dairy-id-1} or {@code dairy/milk-id-2}, and {@code product sku name brand categoryId
 * price size unit image}, where price is the text shown (like {@code $3.49/lb}) and image a file
 * name in the image folder or empty for none.
 * <p>
 * Run alone: {@code StoreWebsite <catalogFile> <imageDir> <port>}.
 */
public class StoreWebsite extends LoopbackServer {

    private final Path catalogFile;
    private final Path imageDir;

    public StoreWebsite(Path catalogFile, Path imageDir, int port) throws IOException {
        super(port);
        this.catalogFile = catalogFile;
        this.imageDir = imageDir;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(catalogFile)) {
            if (!line.isBlank())
                records.add(line.split("\t", -1));
        }
        byte[] body = null;
        if (path.equals("/")) {
            StringBuilder page = new StringBuilder("<html><body><nav>\n");
            for (String[] record : records) {
                if (record[0].equals("category"))
                    page.append("<a href=\"/categories/").append(record[2]).append("\">").append(record[1].replace("&", "&amp;")).append("</a>\n");
            }
            body = page.append("</nav></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/categories/")) {
            body = categoryPage(records, path.substring("/categories/".length()), exchange.getRequestURI().getQuery());
        } else if (path.startsWith("/images/") && path.indexOf('/', 8) < 0 && !path.contains("..")) {
            Path file = imageDir.resolve(path.substring(8));
            if (Files.isRegularFile(file))
                body = Files.readAllBytes(file);
        }
        respond(exchange, body == null ? 404 : 200, body);
    }

    private byte[] categoryPage(List<String[]> records, String categoryPath, String query) {
        String categoryId = categoryPath.substring(categoryPath.lastIndexOf("-id-") + 4);
        int take = Integer.MAX_VALUE;
        int skip = 0;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=");
            if (pair[0].equals("take"))
                take = Integer.parseInt(pair[1]);
            else if (pair[0].equals("skip"))
                skip = Integer.parseInt(pair[1]);
        }
        List<String[]> products = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals("product") && record[4].equals(categoryId))
                products.add(record);
        }
        StringBuilder cards = new StringBuilder();
        for (int i = skip; i < products.size() && i - skip < take; i++) {
            String[] p = products.get(i);
            if (cards.length() > 0)
                cards.append(',');
            cards.append(quote(p[1])).append(":{\"sku\":").append(quote(p[1]))
                    .append(",\"name\":").append(quote(p[2]))
                    .append(",\"brand\":").append(quote(p[3]))
                    .append(",\"defaultCategory\":[{\"retailerId\":").append(p[4]).append('}')
                    .append("],\"price\":").append(quote(p[5]))
                    .append(",\"unitOfSize\":{\"size\":").append(p[6]).append(",\"abbreviation\":").append(quote(p[7]))
                    .append("},\"image\":{\"default\":").append(p[8].isEmpty() ? "null" : quote(getURL() + "images/" + p[8]))
                    .append("}}");
        }
        String state = "{\"search\":{\"pagination\":{\"category\":{\"totalItems\":" + products.size()
                + "}},\"productCardDictionary\":{" + cards + "}}}";
        return ("<html><body><script>window.__PRELOADED_STATE__=" + state + "</script></body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        StoreWebsite website = new StoreWebsite(Paths.get(args[0]), Paths.get(args[1]), Integer.parseInt(args[2]));
        website.start();
        System.out.println("Serving the store's website on " + website.getURL());
    }
}
