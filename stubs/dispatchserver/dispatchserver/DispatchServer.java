/*
 * Stand-in for the taxi dispatch office's server, which can't be had here: a small working
 * replacement written from the app's callers (ApiInterface, the Api* classes, ResponseService), not
 * the office's code. One port serves the REST API under /driver/, socket.io pushes (netty-socketio)
 * and the office's own actions under /center/, from state in memory loaded from seed.json.
 */
package dispatchserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DispatchServer {
    final JsonObject state;
    final Map<String, JsonObject> tokens = new HashMap<>();
    /** What the office received: messages, costs, charges, money requests, signatures. */
    public final JsonArray inbox = new JsonArray();
    final SocketIOServer socketServer;

    public DispatchServer(Path seed, String host, int port) throws IOException {
        state = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setMaxHttpContentLength(10 * 1024 * 1024);
        config.getSocketConfig().setReuseAddress(true);
        // Long polling only: a push sent while a client upgrades to websocket can be lost.
        config.setTransports(Transport.POLLING);
        socketServer = new SocketIOServer(config);
        socketServer.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "rest", new Rest());
            }
        });
        // A driver's socket joins the room of its mobile: group=driver&token=...
        socketServer.addConnectListener(client -> {
            JsonObject driver = tokens.get(client.getHandshakeData().getSingleUrlParam("token"));
            if ("driver".equals(client.getHandshakeData().getSingleUrlParam("group")) && driver != null) {
                client.joinRoom(str(driver, "mobile"));
            }
        });
    }

    public void start() {
        socketServer.start();
    }

    public void stop() {
        socketServer.stop();
    }

    /** Port from the system property taxiquick.server (default http://127.0.0.1:2020). */
    public static void main(String[] args) throws IOException {
        URI address = URI.create(System.getProperty("taxiquick.server", "http://127.0.0.1:2020"));
        new DispatchServer(Paths.get("stubs/dispatchserver/seed.json"), address.getHost(), address.getPort()).start();
        System.out.println("Dispatch server replacement on " + address);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        state.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list)) {
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    JsonObject login(JsonObject driver) {
        String token = "tok-" + UUID.randomUUID();
        tokens.put(token, driver);
        JsonObject answer = new JsonObject();
        answer.addProperty("auth", "true");
        answer.addProperty("token", token);
        for (String key : new String[]{"name", "car_name", "name_office", "type"}) {
            answer.addProperty(key, str(driver, key));
        }
        answer.addProperty("inventory", driver.get("balance").getAsInt());
        return answer;
    }

    static JsonObject error(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("auth", "false");
        answer.addProperty("error", error);
        return answer;
    }

    /** A service as the list screens read it. */
    static JsonObject listed(JsonObject service) {
        JsonObject row = service.deepCopy();
        row.remove("driver");
        return row;
    }

    /** A service as ServiceData.Data reads it. */
    JsonObject details(JsonObject service, JsonObject driver) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id_service", "date_service", "total_price", "mahmole", "client", "notes"}) {
            d.addProperty(key, str(service, key));
        }
        d.addProperty("driving_status", service.get("driving_status").getAsInt());
        for (String side : new String[]{"origin", "destination"}) {
            JsonObject place = service.getAsJsonObject(side), out = new JsonObject();
            out.addProperty("address_" + side, str(place, "address"));
            out.add("lat_" + side, place.get("lat"));
            out.add("lng_" + side, place.get("lng"));
            d.add(side, out);
        }
        d.add("user_info", service.get("user_info"));
        JsonObject office = new JsonObject();
        office.addProperty("tel_office", str(driver, "tel_office"));
        d.add("Office", office);
        return d;
    }

    /** The push of a new service, as ServiceActivity's service_info reads it. */
    static Map<String, Object> offer(JsonObject service, String type) {
        Map<String, Object> push = new HashMap<>();
        push.put("type", type);
        push.put("id_service", str(service, "id"));
        push.put("id_service_office", str(service, "id_service"));
        push.put("accept_service", str(service, "accept_service"));
        push.put("name_user", str(service.getAsJsonObject("user_info"), "name_user"));
        push.put("address_origin", str(service.getAsJsonObject("origin"), "address"));
        push.put("address_destination", str(service.getAsJsonObject("destination"), "address"));
        for (String key : new String[]{"total_price", "client", "notes"}) {
            push.put(key, str(service, key));
        }
        return push;
    }

    /** [totals, rows]: totals are computed from the rows returned, cancelled rows left out. */
    JsonArray report(JsonObject driver, String settledDate) {
        JsonObject rates = state.getAsJsonObject("report_rates");
        JsonArray rows = new JsonArray();
        long sum = 0, nesyeh = 0, done = 0;
        for (JsonObject r : list("reports")) {
            String settled = str(r, "settled");
            boolean wanted = settledDate == null ? settled == null : settled != null && sameDate(settled, settledDate);
            if (!str(driver, "mobile").equals(str(r, "driver")) || !wanted) {
                continue;
            }
            JsonObject row = r.deepCopy();
            row.remove("driver");
            row.remove("settled");
            rows.add(row);
            if (!"کنسلی".equals(str(r, "ServiceStatus"))) {
                long price = str(r, "SumPrice").isEmpty() ? 0 : Long.parseLong(str(r, "SumPrice"));
                sum += price;
                nesyeh += "0".equals(str(r, "Nesyeh")) ? 0 : price;
                done++;
            }
        }
        JsonObject totals = new JsonObject();
        long commission = sum * rates.get("commission_percent").getAsLong() / 100;
        long insurance = done * rates.get("insurance_per_service").getAsLong();
        long hp = done * rates.get("hp_per_service").getAsLong();
        totals.addProperty("Sumkol", sum);
        totals.addProperty("SumBimeh", insurance);
        totals.addProperty("Comision", commission);
        totals.addProperty("SahmDriver", sum - commission);
        totals.addProperty("Nesyeh", nesyeh);
        totals.addProperty("HP", hp);
        totals.addProperty("Payment", sum - commission - insurance - hp - nesyeh);
        JsonArray answer = new JsonArray();
        answer.add(totals);
        answer.add(rows);
        return answer;
    }

    static boolean sameDate(String a, String b) {
        String[] x = a.split("/"), y = b.split("/");
        for (int i = 0; i < 3; i++) {
            if (Integer.parseInt(x[i]) != Integer.parseInt(y[i])) {
                return false;
            }
        }
        return true;
    }

    void push(String room, String event, Object data) {
        socketServer.getRoomOperations(room).sendEvent(event, data);
    }

    /** One request: the path, its form or query fields and uploaded files. Returns the body. */
    synchronized Object answer(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.startsWith("/center/")) {
            return center(path.substring(8), p);
        }
        switch (path) {
            case "/driver/login": {
                JsonObject driver = find("drivers", "mobile", p.get("mobile"));
                if (driver == null) {
                    return error("no_user");
                }
                if (!str(driver, "password").equals(p.get("password"))) {
                    return error("password");
                }
                if (driver.get("needs_activation").getAsBoolean()) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("auth", "true");
                    answer.addProperty("active_code", true);
                    return answer;
                }
                return login(driver);
            }
            case "/driver/activeCode": {
                JsonObject driver = find("drivers", "mobile", p.get("mobile"));
                if (driver == null) {
                    return error("no_user");
                }
                if (!str(driver, "active_code").equals(p.get("active_code"))) {
                    return error("active_code");
                }
                driver.addProperty("needs_activation", false);
                return login(driver);
            }
            case "/driver/checkVersion": {
                JsonObject version = state.getAsJsonObject("version"), answer = new JsonObject();
                boolean current = str(version, "current").equals(p.get("version_code"));
                answer.addProperty("text", current ? "no_update" : str(version, "link"));
                return answer;
            }
            case "/driver/checkToken":
                return tokens.containsKey(p.get("token")) ? "ok" : "failed";
            default:
                break;
        }
        JsonObject driver = tokens.get(p.get("token"));
        if (driver == null) {
            return HttpResponseStatus.UNAUTHORIZED;
        }
        String mobile = str(driver, "mobile");
        JsonObject service = find("services", "id", p.containsKey("service_id") ? p.get("service_id") : p.get("id_service"));
        boolean own = service != null && mobile.equals(str(service, "driver"));
        switch (path) {
            case "/driver/checkNobat": {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "ok");
                answer.addProperty("nobat_option", str(driver, "nobat_option"));
                answer.addProperty("code_driver", str(driver, "code_driver"));
                return answer;
            }
            case "/driver/getCodeCity":
                return str(driver, "code_city");
            case "/driver/set_times":
                driver.addProperty("times", p.get("type"));
                return "ok";
            case "/driver/hasService": {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "no");
                for (JsonObject s : list("services")) {
                    if (mobile.equals(str(s, "driver")) && "1".equals(str(s, "accept_service")) && !s.has("closed")) {
                        answer.addProperty("status", "ok");
                        answer.addProperty("service_man_status", s.get("driving_status").getAsInt());
                        answer.addProperty("id_service", str(s, "id"));
                    }
                }
                return answer;
            }
            case "/driver/get_list_service":
            case "/driver/get_list_public_service": {
                boolean mine = path.endsWith("/get_list_service");
                JsonArray rows = new JsonArray();
                for (JsonObject s : list("services")) {
                    String owner = str(s, "driver");
                    if (!s.has("closed") && (mine ? mobile.equals(owner) : owner == null)) {
                        rows.add(listed(s));
                    }
                }
                return rows;
            }
            case "/driver/get_request_service":
                if (!own) {
                    return "error";
                }
                if ("1".equals(p.get("accept_service"))) {
                    service.addProperty("accept_service", "1");
                } else {
                    service.add("driver", null);
                }
                return "success";
            case "/driver/get_request_public_service":
                if (service == null || service.has("closed")) {
                    return "error";
                }
                if (str(service, "driver") != null) {
                    return own ? "success" : "driver";
                }
                service.addProperty("driver", mobile);
                service.addProperty("accept_service", "1");
                return "success";
            case "/driver/get_details_service":
                return own ? details(service, driver) : HttpResponseStatus.NOT_FOUND;
            case "/driver/set_service_status": {
                if (!own) {
                    return "error";
                }
                int status = Integer.parseInt(p.get("driving_status"));
                service.addProperty("driving_status", status);
                if (status == 3) {
                    service.addProperty("closed", "finished");
                }
                return "ok";
            }
            case "/driver/cancel_service":
                if (!own) {
                    return "error";
                }
                service.addProperty("closed", "cancelled");
                return "success";
            case "/driver/set_sign": {
                JsonObject data = JsonParser.parseString(p.get("data")).getAsJsonObject();
                JsonObject signed = find("services", "id", str(data, "id"));
                if (files.get("file") == null || signed == null || !mobile.equals(str(signed, "driver"))) {
                    return "error";
                }
                signed.addProperty("closed", "signed");
                data.addProperty("signature_bytes", files.get("file").length);
                inbox.add(data);
                return "success";
            }
            case "/driver/listWay": {
                JsonArray ways = new JsonArray();
                for (JsonObject way : list("ways")) {
                    if (str(way, "name").contains(p.getOrDefault("filter", ""))) {
                        ways.add(way);
                    }
                }
                return ways;
            }
            case "/driver/get_list_message": {
                JsonArray messages = new JsonArray();
                for (JsonObject m : list("messages")) {
                    if (mobile.equals(str(m, "driver"))) {
                        JsonObject row = m.deepCopy();
                        row.remove("driver");
                        messages.add(row);
                    }
                }
                return messages;
            }
            case "/driver/delete_message": {
                JsonObject message = find("messages", "id", p.get("id_message"));
                if (message == null || !mobile.equals(str(message, "driver"))) {
                    return "error";
                }
                state.getAsJsonArray("messages").remove(message);
                return "success";
            }
            case "/driver/InNobat": {
                JsonObject answer = new JsonObject();
                if ("2".equals(str(driver, "nobat"))) {
                    answer.addProperty("status", "error");
                    answer.addProperty("message", "شما در حال حاضر در نوبت هستید");
                    return answer;
                }
                driver.addProperty("nobat", "2");
                inbox.add(new Gson().toJsonTree(p));
                answer.addProperty("status", "success");
                return answer;
            }
            case "/driver/set_cost":
            case "/driver/set_charge":
            case "/driver/send_message": {
                String price = p.get("price");
                if (price != null && !price.matches("[0-9]+")) {
                    return "error";
                }
                if (path.endsWith("set_charge")) {
                    driver.addProperty("balance", driver.get("balance").getAsLong() + Long.parseLong(price));
                }
                JsonObject received = new Gson().toJsonTree(p).getAsJsonObject();
                received.addProperty("what", path.substring(8));
                received.addProperty("driver", mobile);
                inbox.add(received);
                return "success";
            }
            case "/driver/get_inventory":
                return driver.get("balance").getAsString();
            case "/driver/update_driver":
                driver.addProperty("password", p.get("new_password"));
                return "success";
            case "/driver/request_money":
                if (driver.has("money_request")) {
                    return "has";
                }
                driver.addProperty("money_request", p.get("notes"));
                return "success";
            case "/driver/checkNobatServer":
                return "2".equals(str(driver, "nobat")) ? "in" : "out";
            case "/driver/set_status_state":
                driver.addProperty("status_state", p.get("status"));
                return p.get("status");
            case "/driver/get_service_report":
                return report(driver, null);
            case "/driver/get_tservice_report":
                return report(driver, p.get("date"));
            default:
                return HttpResponseStatus.NOT_FOUND;
        }
    }

    /** The office acting: each changes the state and pushes the event the app listens for. */
    Object center(String action, Map<String, String> p) {
        JsonObject service = find("services", "id", p.get("service"));
        JsonObject driver = find("drivers", "mobile", p.get("driver"));
        switch (action) {
            case "new_service":
                if (service == null || driver == null) {
                    return HttpResponseStatus.NOT_FOUND;
                }
                service.remove("closed");
                service.addProperty("driver", str(driver, "mobile"));
                service.addProperty("accept_service", "0");
                service.addProperty("driving_status", 0);
                push(str(driver, "mobile"), "new_service", offer(service, "service"));
                return "ok";
            case "public_service":
                if (service == null) {
                    return HttpResponseStatus.NOT_FOUND;
                }
                service.remove("closed");
                service.add("driver", null);
                service.addProperty("accept_service", "0");
                socketServer.getBroadcastOperations().sendEvent("public_service", offer(service, "public_service"));
                return "ok";
            case "cancel_service":
            case "finish_service": {
                if (service == null || str(service, "driver") == null) {
                    return HttpResponseStatus.NOT_FOUND;
                }
                service.addProperty("closed", action.equals("cancel_service") ? "cancelled" : "finished");
                push(str(service, "driver"), action, Map.of("id_service", str(service, "id")));
                return "ok";
            }
            case "message": {
                if (driver == null || p.get("message") == null) {
                    return HttpResponseStatus.NOT_FOUND;
                }
                JsonObject message = new JsonObject();
                message.addProperty("driver", str(driver, "mobile"));
                message.addProperty("id", UUID.randomUUID().toString());
                message.addProperty("message", p.get("message"));
                message.addProperty("date_message", p.getOrDefault("date", ""));
                message.addProperty("time_message", p.getOrDefault("time", ""));
                state.getAsJsonArray("messages").add(message);
                push(str(driver, "mobile"), "message", Map.of("message", p.get("message")));
                return "ok";
            }
            case "nobat":
                if (driver == null || p.get("status") == null) {
                    return HttpResponseStatus.NOT_FOUND;
                }
                driver.addProperty("nobat", p.get("status"));
                push(str(driver, "mobile"), "ResponseNobat", Map.of("status_nobat", p.get("status")));
                return "ok";
            case "inbox":
                return inbox;
            default:
                return HttpResponseStatus.NOT_FOUND;
        }
    }

    /** REST on the socket.io port: every path but /socket.io/ is answered here. */
    @ChannelHandler.Sharable
    class Rest extends SimpleChannelInboundHandler<FullHttpRequest> {
        Rest() {
            super(false);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            QueryStringDecoder query = new QueryStringDecoder(request.uri());
            if (query.path().startsWith("/socket.io")) {
                ctx.fireChannelRead(request);
                return;
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            query.parameters().forEach((k, v) -> fields.put(k, v.get(0)));
            String token = request.headers().get("x-access-token");
            if (token != null) {
                fields.put("token", token);
            }
            if (request.method() == HttpMethod.POST) {
                HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request);
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    if (data instanceof FileUpload) {
                        files.put(data.getName(), ((FileUpload) data).get());
                    } else if (data instanceof Attribute) {
                        fields.put(data.getName(), ((Attribute) data).getValue());
                    }
                }
                decoder.destroy();
            }
            request.release();
            Object answer = answer(query.path(), fields, files);
            HttpResponseStatus status = answer instanceof HttpResponseStatus ? (HttpResponseStatus) answer : HttpResponseStatus.OK;
            String body = answer instanceof HttpResponseStatus ? status.reasonPhrase() : answer instanceof String ? (String) answer : answer.toString();
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                    Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, answer instanceof JsonElement ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            response.headers().set(HttpHeaderNames.CONNECTION, "close");
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
