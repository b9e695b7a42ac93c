// Stand-in for the warehouse-management server (the real one cannot be had): an HTTP server on
// 127.0.0.1 that answers the app's POST .../coletors/<name>.json calls from a small in-memory
// warehouse and serves the update check files (rvcoletor.txt / rvcoletor.apk).
package servidor;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

/**
 * Settings (system properties): servidor.porta (main only, default 8089; 0 = any free port),
 * servidor.host (default 127.0.0.1), servidor.dados (data file, default
 * stubs/server/dados/armazem.json), servidor.update (folder served for GET, default
 * stubs/server/dados/update; read on every request), servidor.log=true (one line per call).
 *
 * Endpoints: {@link Inicio} and every class of {@link #AREAS} present in package servidor
 * provide a method {@code static void registrar(Map<String, Endpoint> m)} that puts
 * name → endpoint (name = the part between "coletors/" and ".json"). A name registered twice
 * stops the server from starting.
 */
public final class Servidor {
    public static final int PORTA_PADRAO = 8089;
    /** Area classes looked up by name, so each area can be added without editing this file. */
    static final String[] AREAS = {"Conferir", "Consultas", "Enderecar", "Movimentar", "Separar",
            "Tms", "Etiquetas", "Inventariar"};

    private static final Pattern COLETOR = Pattern.compile(".*/coletors/([^/]+)\\.json");
    private static final Pattern CAMPO_DIGEST = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"?|([^,\\s]*))");

    private static HttpServer http;
    private static Armazem armazem;
    private static Map<String, Endpoint> endpoints;
    private static final List<JSONObject> chamadas = Collections.synchronizedList(new ArrayList<>());

    private Servidor() { }

    /** Starts on servidor.porta and blocks. */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("servidor.log") == null) System.setProperty("servidor.log", "true");
        int porta = start(Integer.getInteger("servidor.porta", PORTA_PADRAO));
        System.out.println("Servidor em http://" + http.getAddress().getHostString() + ":" + porta
                + "/ (" + endpoints.size() + " endpoints)");
        Thread.currentThread().join();
    }

    /** (Re)starts with a freshly loaded warehouse; returns the real port. */
    public static synchronized int start(int porta) throws IOException {
        stop();
        armazem = Armazem.carregar(Armazem.caminho("servidor.dados", "stubs/server/dados/armazem.json"));
        endpoints = registrarEndpoints();
        chamadas.clear();
        String host = System.getProperty("servidor.host", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), porta), 0);
        http.createContext("/", Servidor::atender);
        http.start();
        return getPorta();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The port in use (-1 when stopped). */
    public static synchronized int getPorta() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The live warehouse (tests may read or change it, e.g. to set a pending work). */
    public static synchronized Armazem armazem() { return armazem; }

    /** Reloads the data file, dropping every change made since start. */
    public static synchronized void recarregar() throws IOException {
        armazem = Armazem.carregar(Armazem.caminho("servidor.dados", "stubs/server/dados/armazem.json"));
        chamadas.clear();
    }

    /** Calls received so far: {metodo, login, params:{...}, status}. */
    public static List<JSONObject> chamadas() { return chamadas; }

    static Map<String, Endpoint> registrarEndpoints() {
        Map<String, Endpoint> todos = new HashMap<>();
        Map<String, String> dono = new HashMap<>();
        List<String> areas = new ArrayList<>();
        areas.add("Inicio");
        Collections.addAll(areas, AREAS);
        for (String area : areas) {
            Map<String, Endpoint> m = new LinkedHashMap<>();
            try {
                chamarRegistrar(area, m);
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area + ".registrar(Map) falhou", e);
            }
            for (Map.Entry<String, Endpoint> e : m.entrySet()) {
                if (dono.containsKey(e.getKey())) {
                    throw new IllegalStateException("Endpoint " + e.getKey() + " registrado por "
                            + dono.get(e.getKey()) + " e " + area);
                }
                dono.put(e.getKey(), area);
                todos.put(e.getKey(), e.getValue());
            }
        }
        return todos;
    }

    private static void chamarRegistrar(String area, Map<String, Endpoint> m) throws ReflectiveOperationException {
        Method reg = Class.forName("servidor." + area).getDeclaredMethod("registrar", Map.class);
        reg.setAccessible(true);
        reg.invoke(null, m);
    }

    private static boolean perguntando;

    /**
     * The names the area class registers, for an area that registers a name only when another
     * does not (none when that class is absent, or when it asks back).
     */
    static synchronized Set<String> nomesDe(String area) {
        if (perguntando) return Collections.emptySet();
        perguntando = true;
        try {
            Map<String, Endpoint> m = new HashMap<>();
            chamarRegistrar(area, m);
            return m.keySet();
        } catch (ReflectiveOperationException e) {
            return Collections.emptySet();
        } finally {
            perguntando = false;
        }
    }

    private static void atender(HttpExchange x) throws IOException {
        try {
            String caminho = x.getRequestURI().getPath();
            String metodo = x.getRequestMethod();
            Matcher m = COLETOR.matcher(caminho);
            if (m.matches()) {
                if (metodo.equals("POST")) responderColetor(x, m.group(1));
                else enviar(x, 405, "text/plain; charset=utf-8", "Use POST".getBytes(StandardCharsets.UTF_8));
            } else if (metodo.equals("GET") || metodo.equals("HEAD")) {
                enviarArquivo(x, caminho.substring(caminho.lastIndexOf('/') + 1));
            } else {
                enviar(x, 404, "text/plain; charset=utf-8", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            enviar(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void responderColetor(HttpExchange x, String nome) throws IOException {
        String corpo = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = Pedido.lerFormulario(corpo);
        JSONObject resposta;
        String login;
        synchronized (Servidor.class) {
            JSONObject usuario = autenticar(x.getRequestHeaders().getFirst("Authorization"));
            login = usuario == null ? "" : usuario.optString("login");
            Endpoint e = endpoints.get(nome);
            if (usuario == null) {
                resposta = Resposta.nok("Usuário ou senha inválidos!");
            } else if (e == null) {
                resposta = Resposta.nok("Método " + nome + " não disponível no servidor!");
            } else {
                try {
                    resposta = e.responder(armazem, new Pedido(nome, usuario, form));
                    if (resposta == null) resposta = Resposta.ok("");
                } catch (Resposta.Falha f) {
                    resposta = Resposta.nok(f.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resposta = Resposta.nok("Erro no servidor: " + ex);
                }
            }
        }
        String status = resposta.optString("status");
        chamadas.add(Resposta.item("metodo", nome, "login", login, "params", new JSONObject(form),
                "status", status));
        if (Boolean.getBoolean("servidor.log")) System.out.println("POST " + nome + " " + form + " -> " + status);
        byte[] texto = Resposta.texto(resposta).getBytes(StandardCharsets.UTF_8);
        enviar(x, 200, "application/json; charset=utf-8", texto);
    }

    /**
     * The user of a valid Authorization header, else null. The app's header is
     * Digest username="LOGIN", realm="...", nonce="001", uri="001",qop=auth, nc="001",
     * cnonce="1234567890", response="...", opaque="   (no closing quote); response =
     * md5(md5(senha) + ":001:001:1234567890:auth:" + md5("POST:001")).
     */
    static JSONObject autenticar(String header) {
        if (header == null) return null;
        Map<String, String> campos = new HashMap<>();
        Matcher m = CAMPO_DIGEST.matcher(header);
        while (m.find()) campos.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
        String login = campos.get("username");
        String response = campos.get("response");
        JSONObject u = login == null ? null : armazem.usuario(login);
        if (u == null || response == null) return null;
        String esperado = md5(md5(u.optString("senha")) + ":001:001:1234567890:auth:" + md5("POST:001"));
        return esperado.equalsIgnoreCase(response.trim()) ? u : null;
    }

    static String md5(String texto) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file of the update folder, by its name (rvcoletor.txt, rvcoletor.apk), with Content-Length. */
    private static void enviarArquivo(HttpExchange x, String nome) throws IOException {
        Path dir = Armazem.caminho("servidor.update", "stubs/server/dados/update").toAbsolutePath().normalize();
        Path f = dir.resolve(nome).normalize();
        if (nome.isEmpty() || !f.getParent().equals(dir) || !Files.isRegularFile(f)) {
            byte[] msg = ("Arquivo não encontrado: " + nome).getBytes(StandardCharsets.UTF_8);
            enviar(x, 404, "text/plain; charset=utf-8", msg);
            return;
        }
        String tipo = nome.endsWith(".apk") ? "application/vnd.android.package-archive"
                : nome.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        enviar(x, 200, tipo, Files.readAllBytes(f));
    }

    /** Sends with Content-Length (HEAD: headers only). */
    private static void enviar(HttpExchange x, int codigo, String tipo, byte[] corpo) throws IOException {
        x.getResponseHeaders().set("Content-Type", tipo);
        if (x.getRequestMethod().equals("HEAD") || corpo.length == 0) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(corpo.length));
            x.sendResponseHeaders(codigo, -1);
            return;
        }
        x.sendResponseHeaders(codigo, corpo.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(corpo);
        }
    }
}
