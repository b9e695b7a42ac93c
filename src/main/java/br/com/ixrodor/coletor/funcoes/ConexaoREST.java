/*
 * Activity that makes one authenticated POST to a web service and hands the reply back to the
 * activity that started it. onCreate reads the login, password, base address, method name and a
 * bracketed parameter string from the intent extras and normalizes the address. It then builds the
 * parameter list (device IMEI first, then each received pair) and a Digest-style Authorization
 * header. executarRest checks the network, joins the parameters through Funcoes and starts
 * getRetornoWebService. That task sends the request over HTTP or HTTPS, stores the body or an
 * error text under the extra "retorno" and finishes the activity. The fields must be filled in
 * onCreate's order, because geraDigest reads the login, password and normalized base address.
 */
package br.com.ixrodor.coletor.funcoes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ixrodor.coletor.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ConexaoREST extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String url_Metodo;
    /**
     * Complete Authorization header value, built once by geraDigest and passed to the background
     * task as its second argument.
     */
    private String cDigest;
    /**
     * Entries that make up the request body; index 0 is always the IMEI entry added by
     * inicializaParametros, followed by the pairs parsed from the "parametros" extra.
     */
    private List<String> strParametro;
    private ProgressBar waitingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conexao_rest);

        waitingProgress = findViewById(R.id.waitingProgress);
        waitingProgress.setVisibility(View.VISIBLE);
        waitingProgress.setProgress(0);
        waitingProgress.setSecondaryProgress(0);

        /* Recebe Dados enviados pela Activity chamadora */
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        // The whole address is lowercased, path included, before the scheme checks, so upper-case
        // scheme text also matches below.
        url_BaseConexao = url_BaseConexao.toLowerCase();
        int iBaseHTTP = url_BaseConexao.indexOf("http://");
        int iBaseHTTPS = url_BaseConexao.indexOf("https://");
        if ((iBaseHTTP < 0) && (iBaseHTTPS < 0)) {
            url_BaseConexao = "https://" + url_BaseConexao;
        }
        url_Metodo = getIntent().getSerializableExtra("metodo").toString();

        strParametro = new ArrayList<>();
        // Must run after the login, password and base address are read and normalized, because the
        // Digest header is built from them here.
        inicializaParametros();

        String sParametroRecebido = getIntent().getSerializableExtra("parametros").toString();
        // Both an empty string and "[]" mean no extra parameters, leaving only the IMEI entry in
        // the list.
        if (!sParametroRecebido.equals("")) {
            if (!sParametroRecebido.equals("[]")) {
                // Drops everything up to and including the first "[" and also the last character,
                // so "[»a«£1§]" leaves "»a«£1§" for parsing.
                sParametroRecebido = sParametroRecebido.substring((sParametroRecebido.indexOf("[") + 1), (sParametroRecebido.length() - 1));
                geraParametros(sParametroRecebido);
            }
        }
        executarRest();
    }

    private void inicializaParametros() {

        // Clearing first keeps the IMEI entry at index 0 even if the list was already filled.
        if (!strParametro.isEmpty()) {
            strParametro.clear();
        }

        geraDigest();

        /* Pegando o IMEI do DISPOSITIVO e enviando para montar os Parâmetros */
        String sIMEI = "Dispositivo sem IMEI";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // The permission request is asynchronous, so the IMEI read below still runs in this
            // same pass; any exception there leaves the default text in sIMEI.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);
            }
            sIMEI = telephonyManager.getDeviceId();
        } catch (Exception ignored) {
        }
        setParametro(sIMEI);
    }

    /**
     * Each pair's key runs from its "»" through its "«" and its value from its "£" through its
     * "§", delimiters kept, and the two are joined into one entry. After a pair the text is cut at
     * its "§" and, if more follows, two characters past it to skip one separator. Example:
     * "»a«£1§,»b«£2§" yields "»a«£1§", leaves "»b«£2§", yields "»b«£2§", and stops when only "§"
     * remains.
     */
    private void geraParametros(String sParametroRecebido) {
        /* Separa cada par «chave»/valor delimitado pelos caracteres especiais */
        while (sParametroRecebido.length() > 0) {
            String chave = sParametroRecebido.substring(sParametroRecebido.indexOf("»"), (sParametroRecebido.indexOf("«") + 1));
            String valor = sParametroRecebido.substring(sParametroRecebido.indexOf("£"), (sParametroRecebido.indexOf("§") + 1));
            strParametro.add(chave + valor);

            sParametroRecebido = sParametroRecebido.substring(sParametroRecebido.indexOf("§"));
            if (sParametroRecebido.length() > 2) {
                sParametroRecebido = sParametroRecebido.substring((sParametroRecebido.indexOf("§") + 2));
            } else {
                sParametroRecebido = "";
            }
        }
    }

    /**
     * Runs on the UI thread and only prepares the arguments; the network call itself happens in
     * getRetornoWebService.
     */
    private void executarRest() {
        if (!verificaConexao()) {
            funcoes.mensagemRapida(this, 1, "Não há conexão de rede disponível!");
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

        String parametrosREST = "";
        try {
            // If joining the entries throws, the body stays an empty string and the request is
            // still sent.
            parametrosREST = funcoes.getMapFromList(strParametro);
        } catch (Exception ignored) {
        }

        // Argument order matches doInBackground: [0] base address plus "/" (File.separator on
        // Android) plus method name, [1] the header, [2] the body.
        new getRetornoWebService().execute((url_BaseConexao + File.separator + url_Metodo), cDigest, parametrosREST);
    }

    /*
     * Gerar o DIGEST para fazer a chamada ao REST
     * */
    private void geraDigest() {

        String Digest;
        String realm;
        String username;
        String HA1;
        String HA11;
        String HA12;
        String response;

        // uri, nonce, nc, cnonce and qop are fixed values, so for a given password the response
        // hash comes out the same on every call.
        String uri = "001";
        String method = "POST";
        String nonce = "001";
        String nc = "001";
        String cnonce = "1234567890";
        String qop = "auth";

        username = user_Login;
        realm = url_BaseConexao;
        String password = user_Senha;

        /* Gera HA1 = MD5(password) */
        HA11 = geraMD5(password);
        // HA1 here is the MD5 of the password alone; username and realm are not hashed into it and
        // appear only in the header text.
        HA1 = HA11;

        /* HA2 = MD5(method:digestURI) */
        HA11 = method;
        HA12 = uri;
        // With the fixed values this hashes the text "POST:001".
        HA11 = geraMD5(HA11 + ":" + HA12);
        String HA2 = HA11;

        /* response = MD5(HA1:nonce:nc:cnonce:qop:HA2) */
        HA11 = HA1;
        HA12 = nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + HA2;
        // The hashed text is HA1, then "001:001:1234567890:auth:", then HA2, all joined by colons.
        response = geraMD5(HA11 + ":" + HA12);

        /* Monta o Digest para fazer a chamada */
        Digest = "";
        Digest = Digest + "Digest username=\"" + username.toUpperCase() + "\"";
        Digest = Digest + ", realm=\"" + realm + "\"";
        Digest = Digest + ", nonce=\"" + nonce + "\"";
        Digest = Digest + ", uri=\"" + uri + "\"";
        Digest = Digest + ",qop=" + qop + ", nc=\"" + nc + "\"";
        Digest = Digest + ", cnonce=\"" + cnonce + "\"";
        Digest = Digest + ", response=\"" + response + "\"";
        Digest = Digest + ", opaque=\"";

        cDigest = Digest;
    }

    private void setParametro(String valorParametro) {
        /* Pega os Parâmetros criados com CHAVE e VALOR e coloca em ARRAY */
        String sJson = funcoes.getParametroToString("imei", valorParametro);
        strParametro.add(sJson);
    }

    /*  Recebe dados do METODO do WebService
    **  Parâmetros:
    **      Primeiro [0] => URL do WebService com o Metodo
    **      Segundo  [1] => Digest de autenticação
    **      Terceiro [2] => Parametros enviados pelo Programa
    */
    class getRetornoWebService extends AsyncTask<String, String, String> {

        /**
         * Result intent shared by every path of doInBackground, which puts the reply text under
         * "retorno" here before calling setResult.
         */
        final Intent i = new Intent();

        /** Antes de iniciar mostra Progresso  */
        @Override
        protected void onPreExecute() {
            waitingProgress.setSecondaryProgress(0);
        }

        /**  Faz chamada ao WebService   */
        @Override
        protected String doInBackground(String... args) {
            URL url;
            HttpURLConnection conn = null;
            OutputStreamWriter wr;
            HttpsURLConnection connHTTPS;
            int ResponseCode;

            String retorno;
            String Digest = args[1];
            String decodigo = "UTF-8";
            String urlCompleta = args[0];
            String Parametros = new String();
            String sRequestMethod = "POST";

            try {
                // The joined parameter text is URL-decoded as UTF-8 before being written, so
                // percent escapes reach the body as plain characters; if decoding fails the body
                // stays empty.
                Parametros = URLDecoder.decode(args[2], decodigo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                /*  URL to access data from WebServer */
                url = new URL(urlCompleta);

                /* Chamada direta por HTTP  */
                if (urlCompleta.startsWith("http://")) {
                    /* Make the connection  */
                    conn = (HttpURLConnection) url.openConnection();

                    /* Open the connection   */
                    conn.setRequestMethod(sRequestMethod);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Language", "pt-BR");
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(true);
                    // Read and connect timeouts are 120000 ms each, that is two minutes.
                    conn.setReadTimeout(120000);
                    conn.setConnectTimeout(120000);

                    conn.addRequestProperty("Authorization", Digest);
                    conn.addRequestProperty("AllowCookies", "true");
                    conn.addRequestProperty("HandleRedirects", "true");
                    conn.addRequestProperty("UserAgent", "Mozilla/3.0 (compatible; Indy Library)");
                    conn.addRequestProperty("Accept", "application/json");
                    conn.addRequestProperty("Api-Hash", "Api-Hash");
                    conn.addRequestProperty("Emp-Id", (String.valueOf(1)).toString());

                    wr = new OutputStreamWriter(conn.getOutputStream());

                    String data = "";
                    if (sRequestMethod.equals("POST")) {
                        data = Parametros;
                        wr.write(data);
                    }

                    wr.flush();
                    // getResponseCode sends the request and blocks until the status line arrives.
                    ResponseCode = conn.getResponseCode();
                    if (ResponseCode == 200) {
                        InputStream is = conn.getInputStream();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String linha;
                        StringBuilder buffer = new StringBuilder();
                        while ((linha = reader.readLine()) != null) {
                            // Each line gets '\r' in place of its original terminator, so a body
                            // of lines "a" and "b" becomes "a\rb\r".
                            buffer.append(linha).append('\r');
                        }
                        reader.close();
                        retorno = buffer.toString();
                        is.close();
                    } else {
                        // Any status other than 200 is replaced by this fixed JSON with status
                        // "NOK"; the server's own body is not read.
                        retorno = "{\"status\":\"NOK\",\"message\":\"Conexão recusada! Acione o T.I.\"}";
                    }

                    i.putExtra("retorno", retorno);
                    // Result code 1 is used both for a 200 reply and for the fixed NOK reply, so
                    // the caller tells them apart by the "retorno" text.
                    setResult(1, i);
                    conn.disconnect();

                    /* Chamada por HTTPs */
                } else if (urlCompleta.startsWith("https://")) {

                    /* Open the connection  */
                    connHTTPS = (HttpsURLConnection) url.openConnection();
                    SSLContext sc = SSLContext.getInstance("TLS");
                    // Passing null key and trust managers makes JSSE use the platform defaults;
                    // only the random source is supplied.
                    sc.init(null, null, new SecureRandom());

                    connHTTPS.setSSLSocketFactory(sc.getSocketFactory());
                    connHTTPS.setRequestMethod(sRequestMethod);
                    connHTTPS.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connHTTPS.setRequestProperty("Content-Language", "pt-BR");
                    connHTTPS.setUseCaches(false);
                    connHTTPS.setDoInput(true);
                    connHTTPS.setDoOutput(true);
                    connHTTPS.setInstanceFollowRedirects(true);
                    connHTTPS.setReadTimeout(120000);
                    connHTTPS.setConnectTimeout(120000);

                    connHTTPS.addRequestProperty("Authorization", Digest);
                    connHTTPS.addRequestProperty("AllowCookies", "true");
                    connHTTPS.addRequestProperty("HandleRedirects", "true");
                    connHTTPS.addRequestProperty("UserAgent", "Mozilla/3.0 (compatible; Indy Library)");
                    connHTTPS.addRequestProperty("Accept", "application/json");
                    connHTTPS.addRequestProperty("Api-Hash", "Api-Hash");
                    connHTTPS.addRequestProperty("Emp-Id", (String.valueOf(1)).toString());

                    wr = new OutputStreamWriter(connHTTPS.getOutputStream());

                    if (sRequestMethod.equals("POST")) {
                        wr.write(Parametros);
                    }
                    wr.flush();

                    ResponseCode = connHTTPS.getResponseCode();
                    if (ResponseCode == 200) {
                        InputStream is = connHTTPS.getInputStream();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String linha;
                        StringBuilder buffer = new StringBuilder();
                        while ((linha = reader.readLine()) != null) {
                            buffer.append(linha).append('\r');
                        }
                        reader.close();
                        retorno = buffer.toString();
                        is.close();
                    } else {
                        retorno = "{\"status\":\"NOK\",\"message\":\"Conexão recusada! Acione o T.I.\"}";
                    }

                    i.putExtra("retorno", retorno);
                    setResult(1, i);
                    connHTTPS.disconnect();
                }
                // Reached after either branch; when the URL starts with neither scheme, no request
                // is sent and no result is set before finishing.
                finish();
            } catch (Exception erro) {
                // On any failure, such as a malformed URL or a network error, the exception
                // message becomes the reply and the result is RESULT_CANCELED.
                retorno = erro.getMessage();
                i.putExtra("retorno", retorno);
                /* Se deu algum problema retorna erro para a rotina que chamou a CLASSE  */
                setResult(RESULT_CANCELED, i);
                finish();
            }
            // The return value is always null, so onPostExecute gets null and only hides the
            // progress bar.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            waitingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * True only when an active network exists and reports itself both available and connected; if
     * the lookup throws, the error text is shown and false is returned.
     */
    private boolean verificaConexao() {
        boolean conectado;
        try {
            ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
            conectado = conectivtyManager.getActiveNetworkInfo() != null
                    && conectivtyManager.getActiveNetworkInfo().isAvailable()
                    && conectivtyManager.getActiveNetworkInfo().isConnected();
            return conectado;
        } catch (Exception erro) {
            funcoes.mensagemRapida(this, 1, erro.toString());
        }
        return false;
    }

    /*
     *   Gera o HASH MD5 em hexadecimal, usado no modo DIGEST
     */
    private String geraMD5(String str) {
        try {
            // Produces the 32-character lowercase hex MD5 of the string's bytes in the platform
            // default charset, or an empty string if MD5 is unavailable.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] messageDigest = md.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns negative bytes into 0 to 255 and the loop pads to two
                // digits; byte 0x0A gives "a", padded to "0a".
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
