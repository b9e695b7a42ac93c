/*
 * Gathers helpers used by the collector screens: external-storage file I/O, turning »name«£value§
 * parameter strings into a URL-encoded query, barcode clean-up, ACL checks on views, JSON field
 * extraction, reading the reply returned by the ConexaoREST activity and showing an error dialog,
 * date validation, and label printing followed by a logged REST call. The static fields
 * numeroCaixa, codUnidade, codArmazem and erroTruncado belong to the class, so a value set through
 * one Funcoes object is seen through every other one. erroTruncado is cleared and refilled by the
 * three-argument analisaRetorno and read back through getErroTruncado. Parameter lists are built
 * with getParametroToString and parsed back by getMapFromList.
 */
package br.com.ixrodor.coletor.funcoes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterListView;
import br.com.ixrodor.coletor.adapters.ItemListView;

import com.droidbyme.dialoglib.DroidDialog;
import com.sewoo.jpos.printer.ZPLPrinter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Funcoes {
    /**
     * Dialog type codes checked by mensagem; analisaRetorno passes the literal 0, which is
     * DIALOGO_ERRO.
     */
    private final static int DIALOGO_ERRO = 0;
    private final static int DIALOGO_INFORMACAO = 1;
    private final static int DIALOGO_CONFIRMACAO = 2;
    private final static int DIALOGO_AVISO = 3;
    /**
     * Static session values, empty until a setter runs, shared by every instance of this class.
     */
    private static String numeroCaixa = "";
    private static String codUnidade = "";
    private static String codArmazem = "";
    /**
     * Raw text of the last reply the three-argument analisaRetorno could not use; it is reset to
     * empty at the start of each such call.
     */
    private static String erroTruncado = "";

    /**
     * Paths are built by concatenation and end with a separator, so callers can append a file name
     * directly.
     */
    String getDiretorioRoot() {
        File root = android.os.Environment.getExternalStorageDirectory();
        return root.toString() + File.separator;
    }

    public String getDiretorioApp(String pasta) {
        File root = android.os.Environment.getExternalStorageDirectory();
        return root.toString() + File.separator + pasta + File.separator;
    }

    public String getDiretorioDownload() {
        File root = android.os.Environment.getExternalStorageDirectory();
        return root.toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
    }

    /**
     * Returns true when the directory already exists; otherwise returns the mkdirs result, which
     * also creates any missing parent folders.
     */
    boolean CriaDiretorio(String diretorio) {
        boolean success = true;
        File folder = new File(diretorio);
        if (!ExisteDiretorio(diretorio)) {
            success = folder.mkdirs();
        }
        return success;
    }

    private boolean ExisteDiretorio(String diretorio) {
        File folder = new File(diretorio);
        return folder.exists();
    }

    /**
     * FileWriter creates the file if it is absent. In append mode each call adds dados plus a
     * newline, giving one record per line; in overwrite mode dados is written as given. Any
     * failure shows a long toast and returns false.
     */
    public boolean GravarArquivo(AppCompatActivity contexto, String diretorio, String arquivo, String dados, boolean append) {
        try {
            File arquivoGravar = new File(diretorio, arquivo);
            FileWriter outputStream = new FileWriter(arquivoGravar, append);
            outputStream.write(append ? dados + "\n" : dados);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            mensagemRapida(contexto, Toast.LENGTH_LONG, "Arquivo não encontrado");
        } catch (IOException e) {
            mensagemRapida(contexto, Toast.LENGTH_LONG, "Erro ao salvar dados no arquivo");
        }
        return false;
    }

    /**
     * With deleteOld an existing file is removed first, so the second check below creates a fresh
     * empty file; without it an existing file is kept and true is returned. The result is false
     * when createNewFile fails or throws.
     */
    boolean CriaArquivo(String diretorio, String arquivo, boolean deleteOld) {
        boolean success = true;
        File file = new File(diretorio + File.separator + arquivo);
        if (ExisteArquivo(diretorio, arquivo)) {
            if (deleteOld) {
                ApagarArquivo(diretorio, arquivo);
            }
        }
        // The existence check is repeated because the delete above may just have removed the file.
        if (!ExisteArquivo(diretorio, arquivo)) {
            success = false;
            try {
                //noinspection ResultOfMethodCallIgnored
                success = file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        return success;
    }

    public void mensagemRapida(AppCompatActivity contexto, int tempo, String texto) {
        Toast.makeText(contexto, texto, tempo).show();
    }

    public boolean ExisteArquivo(String diretorio, String arquivo) {
        boolean success = false;
        File file = new File(diretorio + File.separator + arquivo);
        if (file.exists()) {
            success = true;
        }
        return success;
    }

    public void ApagarArquivo(String diretorio, String arquivo) {
        File arquivoApagar = new File(diretorio, arquivo);
        if (arquivoApagar.exists()) {
            //noinspection ResultOfMethodCallIgnored
            arquivoApagar.delete();
        }
    }

    /**
     * numeroDaLinha -1 returns every non-blank line, trimmed; a value of 0 or more returns at most
     * that zero-based physical line; any other negative returns nothing. A missing or empty file
     * gives an empty list without a toast. Example: for a file "a", "", "b" and numeroDaLinha 2
     * the result is ["b"].
     */
    public List<String> LerArquivo(AppCompatActivity contexto, String diretorio, String arquivo, int numeroDaLinha) {
        List<String> lista = new ArrayList<>();
        try {
            int contaLinha = 0;
            File arquivoLer = new File(diretorio, arquivo);
            String strlinha;
            if (arquivoLer.exists() && arquivoLer.length() > 0) {
                BufferedReader br1 = new BufferedReader(new FileReader(arquivoLer));
                while ((strlinha = br1.readLine()) != null) {
                    // -1 reads every line; otherwise only the requested line
                    if (numeroDaLinha == -1 || (numeroDaLinha >= 0 && contaLinha == numeroDaLinha)) {
                        strlinha=strlinha.trim();
                        if(!strlinha.equals(""))lista.add(strlinha);

                    }
                    // The counter advances for every physical line, including blank ones that were
                    // not added, so indexes match the file's real line positions.
                    contaLinha++;
                }
            }
        } catch (Exception e) {
            mensagemRapida(contexto, Toast.LENGTH_LONG, "Erro lendo dados em arquivo!");
        }
        return lista;
    }

    /**
     * Each entry keeps the text between the first delimiterInicial and the first delimiterFinal;
     * the +1 assumes delimiterInicial is a single character. Example: "[ABC]" with "[" and "]"
     * becomes "ABC". A line lacking delimiterFinal makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public ArrayAdapter<String> GeraComboConexao(AppCompatActivity contexto, List<String> lista, String delimiterInicial, String delimiterFinal) {
        List<String> listaCombo = new ArrayList<>();
        for (int i = 0; i < lista.size(); i++) {
            String linhaLida = lista.get(i).trim();
            linhaLida = linhaLida.substring(linhaLida.indexOf(delimiterInicial) + 1, linhaLida.indexOf(delimiterFinal));
            listaCombo.add(linhaLida);
        }
        return new ArrayAdapter<>(contexto, android.R.layout.simple_list_item_1, listaCombo);
    }

    /**
     * Parses lines in the form written by getParametroToString: the name sits between » and «, the
     * value between £ and §. A repeated name keeps its last value, and HashMap order means the
     * output pairs need not follow list order. Any malformed line makes the whole result an empty
     * string.
     */
    String getMapFromList(List<String> parametros) {
        Map<String, String> mapParametros = new HashMap<>();
        try {
            for (int i = 0; i < parametros.size(); i++) {
                String linhaLida = parametros.get(i);
                // Example: "»cod_we«£12§" gives name "cod_we" and value "12".
                String nomeParametro = linhaLida.substring(linhaLida.indexOf("»") + 1, linhaLida.indexOf("«"));
                String valorParametro = linhaLida.substring(linhaLida.indexOf("£") + 1, linhaLida.indexOf("§"));
                mapParametros.put(nomeParametro, valorParametro);
            }
        } catch (Exception e) {
            return "";
        }
        return getParamsString(mapParametros);
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and appended as "key=value&", then the trailing
     * "&" is dropped. Example: {produto: "A B"} becomes "produto=A+B".
     */
    private String getParamsString(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                result.append("&");
            }
        } catch (Exception e) {
            return "";
        }
        String resultString = result.toString();
        // The length check keeps an empty map from reaching substring(0, -1); an empty map gives
        // "".
        return resultString.length() > 0
                ? resultString.substring(0, resultString.length() - 1)
                : resultString;
    }

    public String getParametroToString(String nomeParametro, String valorParametro) {
        return "»" + nomeParametro + "«£" + valorParametro + "§";
    }

    /**
     * Normalises a scanned code. A code whose first character is not a digit has that character
     * replaced by "*"; a code starting with a digit gets "*" prepended only if it contains the
     * ASCII 29 group separator. Then anything from the first "::" or "#@" onward is dropped.
     * Example: "X123::9" becomes "*123::9", then "*123". Empty input skips the prefix step.
     */
    public String RemovePosAmb(String codigoBarras) {
        String retorno = codigoBarras;
        if (!retorno.isEmpty()) {
            // ASCII 29 is the GS (group separator) control character.
            char caractereAscii29 = 29;
            boolean procuraGS = retorno.contains(String.valueOf(caractereAscii29));
            if (!isFirstCharANumeral(retorno)) {
                String restoDaString = retorno.substring(1);
                retorno = "*" + restoDaString;
            } else {
                if (procuraGS) retorno = "*" + retorno;
            }
        }
        if (VerificaCodigoBarras(retorno)) {
            // "::" is cut first, and "#@" is then searched in the already shortened string.
            if (retorno.indexOf("::") > 0) retorno = retorno.substring(0, retorno.indexOf("::"));
            if (retorno.indexOf("#@") > 0) retorno = retorno.substring(0, retorno.indexOf("#@"));
        }
        return retorno;
    }

    private boolean isFirstCharANumeral(String inputString) {
        boolean retorno = false;
        if (inputString != null && !inputString.isEmpty()) {
            char primeiroCaractere = inputString.charAt(0);
            retorno = primeiroCaractere >= '0' && primeiroCaractere <= '9';
        }
        return retorno;
    }

    /**
     * indexOf > 0 means a marker at position 0 does not count, so "::12" is not treated as a coded
     * barcode.
     */
    public boolean VerificaCodigoBarras(String codigoBarras) {
        return codigoBarras.indexOf("::") > 0 || codigoBarras.indexOf("#@") > 0;
    }

    /**
     * True only when "-" appears after the first character: "A-01" is true and "-01" is false.
     */
    public boolean VerificaPosicao(String codigoPosicao) {
        return codigoPosicao.indexOf("-") > 0;
    }

    /**
     * When acl_check is granted the view is enabled, clickable and made visible. Otherwise it is
     * disabled and its image replaced by proibido_img, with visibility left unchanged. The same
     * view is returned so calls can be chained.
     */
    public ImageView configuraImagem(ImageView imagem, String lista_acls, String acl_check) {
        if (verificaConteudoLista(lista_acls, acl_check)) {
            imagem.setEnabled(true);
            imagem.setClickable(true);
            imagem.setVisibility(View.VISIBLE);
        } else {
            imagem.setEnabled(false);
            imagem.setClickable(false);
            imagem.setImageResource(R.drawable.proibido_img);
        }
        return imagem;
    }

    /**
     * Expects JSON shaped like {"acls":[{"acl":"..."}]}. The match is a substring test, so an
     * entry "estoque_admin" grants "estoque". Invalid JSON or a missing key returns false.
     */
    public boolean verificaConteudoLista(String lista_acls, String acl_check) {
        boolean retorno = false;
        try {
            JSONObject jsonObj = new JSONObject(lista_acls);
            JSONArray items = jsonObj.getJSONArray("acls");
            for (int i = 0; i < items.length(); i++) {
                JSONObject acls = items.getJSONObject(i);
                String acl = acls.getString("acl");
                if (acl.contains(acl_check)) {
                    retorno = true;
                    break;
                }
            }
        } catch (Exception e) {
            retorno = false;
        }
        return retorno;
    }

    /**
     * The layout type goes into a static field of AdapterListView and is set before the adapter is
     * constructed.
     */
    public AdapterListView GeraListView(AppCompatActivity contexto, List lista, int tipoListView) {
        AdapterListView.layoutListView = tipoListView;
        return new AdapterListView(contexto, lista);
    }

    public ItemListView addListaItens(List conteudo, int linhasAtivas) {
        return new ItemListView(conteudo, linhasAtivas);
    }

    /**
     * Positions are fixed: 0 is the label, 1 the content and 2 the colour.
     */
    public List getListLabelConteudo(String label, String conteudo, String cor) {
        List ListLabelConteudo = new ArrayList();
        ListLabelConteudo.add(0, label);
        ListLabelConteudo.add(1, conteudo);
        ListLabelConteudo.add(2, cor);
        return ListLabelConteudo;
    }

    /**
     * Compares the text that ends one character before the delimiter. Example: "12 - Loja" with
     * "-" gives substring(0, 2) = "12". The last matching position wins, and 0 is returned when
     * nothing matches, which looks the same as a match at position 0. An item without the
     * delimiter makes substring throw.
     */
    public int getIndexFromSpinner(Spinner spinner, String myString, String delimiter) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            String minhaPesquisa = spinner.getItemAtPosition(i).toString();
            if (minhaPesquisa.substring(0, minhaPesquisa.indexOf(delimiter) - 1).equals(myString)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Reads chave from the first element of the "data" array; any parse failure, empty array or
     * missing key returns "".
     */
    public String getValorFromData(String dados, String chave) {
        try {
            JSONObject jsonObj = new JSONObject(dados);
            JSONArray jsonArray = jsonObj.getJSONArray("data");
            JSONObject itemLido = jsonArray.getJSONObject(0);
            return itemLido.getString(chave);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds {"produtos":[{"cod_prod":...}]} from each item's getTxtConteudo1; an empty list gives
     * {"produtos":[]}. Every element must be an ItemListView, because a ClassCastException is not
     * caught by the JSONException handler.
     */
    public String getJsonFromList(List listaItens) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < listaItens.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                ItemListView item = (ItemListView) listaItens.get(i);
                String itemLido = item.getTxtConteudo1();
                jsonObject.put("cod_prod", itemLido);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonPai = new JSONObject();
        try {
            jsonPai.put("produtos", jsonArray);
        } catch (Exception e) {
            return "";
        }
        return jsonPai.toString();
    }

    /**
     * Reads the "retorno" extra and decodes it, then branches on resultCode. 999 returns the text
     * with no checks. 0 shows the text as an error. 1 expects JSON with "status" and returns the
     * text unless status is empty or "NOK". Other codes return "" silently unless decoding failed.
     * Every error path shows a dialog and returns "", so callers treat "" as failure.
     */
    public String analisaRetorno(AppCompatActivity contexto, int resultCode, Intent data) {
        String retorno = "";
        boolean deuErro = false;
        String erroAfetado = "";
        erroTruncado = "";

        Bundle params = null;
        if (data != null) {
            params = data.getExtras();
        }
        if (params != null) {
            retorno = params.getString("retorno");
        }
        try {
            // protects literal '%' from URL decoding
            retorno = retorno.replaceAll("%", "£");
            // Because every "%" is now "£", the decoder finds no escapes and only turns "+" into
            // spaces. Example: "a+b%20" becomes "a+b£20", then "a b£20", and after the restore
            // below "a b%20".
            retorno = URLDecoder.decode(retorno, "UTF-8");
        } catch (Exception erro) {
            deuErro = true;
            erroTruncado = retorno;
            erroAfetado = "Foi recebido informações truncadas! \r\n" + erro.toString() + " - " + erroTruncado;
        }
        // This restore also runs after a failed decode, and any "£" that was in the original reply
        // becomes "%" as well.
        retorno = retorno.replaceAll("£", "%");

        // 999 skips the status check and the dialog, so a decode error is discarded and the text
        // is returned as is.
        if (resultCode == 999) {
            return retorno;
        }
        // resultCode 0 replaces any decode error message with the returned text itself.
        if (resultCode == 0) {
            deuErro = true;
            erroAfetado = retorno;
        }

        if (resultCode == 1) {
            String returnREST = getValorChaveREST(retorno, "status");
            // getValorChaveREST returns "" for non-JSON text or a missing key, so an absent status
            // fails like "NOK". Example: {"status":"OK"} returns the text, while
            // {"status":"NOK","message":"x"} shows "NOK - x".
            if (returnREST.equals("") || returnREST.equals("NOK")) {
                deuErro = true;
                String message = getValorChaveREST(retorno, "message");
                // With no message the reply is treated as truncated, and its raw text is kept for
                // getErroTruncado.
                if (message.equals("")) {
                    erroAfetado = "Foi recebido informações TRUNCADAS. Acione T.I. \r\n" + retorno;
                    erroTruncado = retorno;
                } else {
                    erroAfetado = returnREST + " - " + getValorChaveREST(retorno, "message");
                }
            } else {
                return retorno;
            }
        }
        // show() only displays the dialog; the method still returns "" right away, and the Ok
        // button just dismisses it.
        if (deuErro) {
            DroidDialog.Builder mensagemErro = mensagem(contexto, 0, "Erro", erroAfetado);
            mensagemErro.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            mensagemErro.show();
        }
        return "";
    }

    /**
     * Same flow without the 999 branch and without touching erroTruncado. The dialog shows "status
     * - message" even when message is empty. When finalizar is 1, pressing Ok also finishes the
     * activity.
     */
    public String analisaRetorno(AppCompatActivity contexto, int resultCode, Intent data, final int finalizar) {
        String retorno = "";
        boolean deuErro = false;
        String erroAfetado = "";

        Bundle params = null;
        if (data != null) {
            params = data.getExtras();
        }
        if (params != null) {
            retorno = params.getString("retorno");
        }
        try {
            retorno = retorno.replaceAll("%", "£");
            retorno = URLDecoder.decode(retorno, "UTF-8");
            // Here the restore sits inside the try, so after a decode exception retorno keeps "£"
            // where "%" was.
            retorno = retorno.replaceAll("£", "%");
        } catch (Exception erro) {
            deuErro = true;
            erroAfetado = "Foi recebido informações truncadas! " + erro.toString();
        }
        if (resultCode == 0) {
            deuErro = true;
            erroAfetado = retorno;
        }

        if (resultCode == 1) {
            String returnREST = getValorChaveREST(retorno, "status");
            if (returnREST.equals("") || returnREST.equals("NOK")) {
                deuErro = true;
                erroAfetado = returnREST + " - " + getValorChaveREST(retorno, "message");
            } else {
                return retorno;
            }
        }
        if (deuErro) {
            DroidDialog.Builder mensagemErro = mensagem(contexto, 0, "Erro", erroAfetado);
            mensagemErro.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    if (finalizar == 1) contexto.finish();
                }
            });
            mensagemErro.show();
        }
        return "";
    }

    /**
     * Reads a top-level key; invalid JSON or a missing key gives "", which analisaRetorno treats
     * as a failed status.
     */
    public String getValorChaveREST(String dados, String chave) {
        try {
            JSONObject jsonObject = new JSONObject(dados);
            return jsonObject.getString(chave);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps tipoDialogo to an icon and colour resources; any other value keeps the tick icon and
     * passes 0 as the colour ids. The dialog is set as not cancelable and returned unshown, so the
     * caller adds buttons and calls show().
     */
    public DroidDialog.Builder mensagem(AppCompatActivity contexto, int tipoDialogo, String titulo, String texto) {
        int icon = com.droidbyme.dialoglib.R.drawable.ic_action_tick;
        int colorTitulo = 0;
        int colorFundo = 0;
        int colorBotao = 0;
        if (tipoDialogo == DIALOGO_ERRO) {
            icon = com.droidbyme.dialoglib.R.drawable.ic_action_close;
            colorTitulo = R.color.colorErro;
            colorFundo = com.droidbyme.dialoglib.R.color.white;
            colorBotao = R.color.colorLaranja;
        }
        if (tipoDialogo == DIALOGO_CONFIRMACAO) {
            icon = android.R.drawable.ic_dialog_info;
            colorTitulo = R.color.colorPrimaryDark;
            colorFundo = com.droidbyme.dialoglib.R.color.white;
            colorBotao = R.color.colorLaranja;
        }
        if (tipoDialogo == DIALOGO_INFORMACAO) {
            icon = android.R.drawable.ic_menu_help;
            colorTitulo = R.color.colorSucess;
            colorFundo = com.droidbyme.dialoglib.R.color.white;
            colorBotao = R.color.colorSucess;
        }
        if (tipoDialogo == DIALOGO_AVISO) {
            icon = android.R.drawable.ic_dialog_alert;
            colorTitulo = R.color.colorWarning;
            colorFundo = com.droidbyme.dialoglib.R.color.white;
            colorBotao = R.color.colorLaranja;
        }

        DroidDialog.Builder droidDialog = new DroidDialog.Builder(contexto);

        droidDialog.icon(icon);
        droidDialog.title(titulo);
        droidDialog.content(texto);
        droidDialog.cancelable(false, false);
        droidDialog.animation(7);

        droidDialog.color(ContextCompat.getColor(contexto, colorTitulo),
                ContextCompat.getColor(contexto, colorFundo),
                ContextCompat.getColor(contexto, colorBotao)
        );
        droidDialog.divider(true, ContextCompat.getColor(contexto, com.droidbyme.dialoglib.R.color.orange));
        return droidDialog;
    }

    /**
     * Example: ("42", 5) becomes "00042". Input that is already long enough is returned unchanged
     * and never truncated.
     */
    public String padLeftZeros(String inputString, int length) {
        if (inputString.length() >= length) {
            return inputString;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length - inputString.length()) {
            sb.append('0');
        }
        sb.append(inputString);

        return sb.toString();
    }

    /**
     * Only for the user USUARIODEBUG, in any letter case; all other users get "". With tipoDado 0
     * the key is read at the top level, otherwise from the first element of the array named
     * noArray. Failures are ignored and leave "".
     */
    public String preencheDebug(String usuario, String retorno, String chave, int tipoDado, String noArray) {
        String conteudo = "";
        if (usuario.toUpperCase().equals("USUARIODEBUG")) {
            if (tipoDado == 0) {
                try {
                    conteudo = getValorChaveREST(retorno, chave);
                } catch (Exception ignored) {
                }
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(retorno);
                    JSONArray jsonArray = jsonObj.getJSONArray(noArray);
                    JSONObject itemLido = jsonArray.getJSONObject(0);
                    conteudo = itemLido.getString(chave);
                } catch (Exception ignored) {
                }
            }
        }
        return conteudo;
    }

    /**
     * Formats the current moment with the pattern shown, in the device's default time zone and
     * locale.
     */
    public String getDataHoraAtual() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy hh:mm:ss");
        return sdf.format(dt);
    }

    /**
     * compararDatas uses this dd/MM/yyyy text as "today", so its formato must be able to parse it.
     */
    public String getDataAtual() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(dt);
    }

    /**
     * The first 10 characters match the length of a dd/MM/yyyy date; getHoraFromDataHora starts at
     * index 11 to skip the separating space.
     */
    public String getDataFromDataHora(String data_hora) {
        return data_hora.substring(0, 10);
    }

    public String getHoraFromDataHora(String data_hora) {
        return data_hora.substring(11);
    }

    public String getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(String varNumLacre) {
        numeroCaixa = varNumLacre;
    }

    public void setUnidade(String cod_unidade) {
        codUnidade = cod_unidade;
    }

    public void setArmazem(String cod_armazem) {
        codArmazem = cod_armazem;
    }

    public String getCodUnidade() {
        return codUnidade;
    }

    public String getCodArmazem() {
        return codArmazem;
    }

    /**
     * Replaces ' with _, " with - and each backslash with :, and stores the result back, so later
     * calls return the already replaced text. The regex "\\\\" matches one backslash.
     */
    public String getErroTruncado() {
        erroTruncado = erroTruncado.replaceAll("'", "_");
        erroTruncado = erroTruncado.replaceAll("\"", "-");
        erroTruncado = erroTruncado.replaceAll("\\\\", ":");
        return erroTruncado;
    }

    /**
     * Return codes: 1, 2 or 3 when the start, end or limit date cannot be parsed; 4 when the start
     * is after today; 5 when the start is after the end; 6 or 7 when the start or the end is after
     * the limit; 0 otherwise. An empty dataLimite skips the limit checks. If today's date cannot
     * be parsed with formato, the exception is swallowed and 0 is returned without any comparison.
     */
    public int compararDatas(String dataInicial, String dataFinal, String formato, String dataLimite) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formato);
        Date dateInicial;
        try {
            dateInicial = dateFormat.parse(dataInicial);
        } catch (Exception e) {
            return 1;
        }
        Date dateFinal;
        try {
            dateFinal = dateFormat.parse(dataFinal);
        } catch (Exception e) {
            return 2;
        }
        Date dateLimite;
        try {
            // The limit is parsed here only to check it is valid; it is parsed again below for the
            // comparisons.
            if (!dataLimite.isEmpty()) {
                dateLimite = dateFormat.parse(dataLimite);
            }
        } catch (Exception e) {
            return 3;
        }
        try {
            assert dateInicial != null;
            Date dateAtual = dateFormat.parse(getDataAtual());
            if (dateInicial.compareTo(dateAtual) > 0) return 4;
            if (dateInicial.compareTo(dateFinal) > 0) return 5;
            if (!dataLimite.isEmpty()) {
                dateLimite = dateFormat.parse(dataLimite);
                if (dateInicial.compareTo(dateLimite) > 0) return 6;
                assert dateFinal != null;
                if (dateFinal.compareTo(dateLimite) > 0) return 7;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
    /**
     * Sends data as a raw direct command between startPage and endPage, with count handed to
     * endPage. gravarLogEtiquetas then runs as soon as these calls return, so the log request is
     * issued right after printing.
     */
    public void imprimir_etiqueta(int count, char paper_type, String data, Context context, ActivityResultLauncher<Intent> startIntent_all, String cod_we, String etiqueta_inicial, String etiqueta_final, String codigo_etiqueta, String cod_prod, String tipo_etiqueta, String user_Login, String user_Senha, String url_BaseConexao) throws UnsupportedEncodingException {
        ZPLPrinter zplPrinter = new ZPLPrinter();
        zplPrinter.setupPrinter('I', paper_type, 384, 400);
        zplPrinter.startPage();
        zplPrinter.setInternationalFont(0);
        zplPrinter.directCommand(data);
        zplPrinter.endPage(count);
        this.gravarLogEtiquetas(context, startIntent_all, cod_we, etiqueta_inicial, etiqueta_final, codigo_etiqueta, cod_prod, tipo_etiqueta, user_Login, user_Senha, url_BaseConexao);
    }

    /**
     * Packs the label fields with getParametroToString and launches ConexaoREST with the
     * credentials, base URL and method path; the reply arrives at the launcher's callback.
     * "parametros" carries the list's toString, such as "[»cod_we«£1§, …]", while salvarErros
     * passes the list itself as a Serializable extra.
     */
    private void gravarLogEtiquetas(Context context, ActivityResultLauncher<Intent> startIntent_all, String cod_we, String etiqueta_inicial, String etiqueta_final, String codigo_etiqueta, String cod_prod, String tipo_etiqueta, String user_Login, String user_Senha, String url_BaseConexao) {
        List<String> strParametro = new ArrayList<>();
        strParametro.add(getParametroToString("cod_we", cod_we));
        strParametro.add(getParametroToString("etiqueta_inicial", etiqueta_inicial));
        strParametro.add(getParametroToString("etiqueta_final", etiqueta_final));
        strParametro.add(getParametroToString("codigo_etiqueta", codigo_etiqueta));
        strParametro.add(getParametroToString("produto", cod_prod));
        strParametro.add(getParametroToString("tipo_etiqueta", tipo_etiqueta));
        Intent intent = new Intent(context, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/save_log_etiquetas.json");
        intent.putExtra("parametros", strParametro.toString());
        startIntent_all.launch(intent);
    }

    /**
     * Sends one "erro" parameter through the same ConexaoREST activity, launched via the caller's
     * launcher.
     */
    public void salvarErros(Context context, ActivityResultLauncher<Intent> startIntent_all, String erroDetectado, String user_Login, String user_Senha, String url_BaseConexao) {
        Intent intent = new Intent(context, ConexaoREST.class);
        List<String> strParametro = new ArrayList<>();
        strParametro.add(getParametroToString("erro", erroDetectado));
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/salvar_erros_coletor.json");
        intent.putExtra("parametros", (Serializable) strParametro);
        startIntent_all.launch(intent);
    }

    /**
     * Setting the height to 0 together with GONE keeps the layout from occupying space even if its
     * visibility is changed later.
     */
    public LinearLayout inativarLayout(LinearLayout layout) {
        layout.setVisibility(LinearLayout.GONE);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = 0;
        layout.setLayoutParams(params);
        return layout;
    }

    public LinearLayout ativarLayout(LinearLayout layout) {
        layout.setVisibility(LinearLayout.VISIBLE);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = 0;
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * The search text comes first; returns -1 when it is absent.
     */
    public int procuraString(String stringPesquisar, String stringInteira) {
        return stringInteira.indexOf(stringPesquisar);
    }

    /**
     * Accepts only ASCII letters, digits, '-', ':', '@' and '#'; the * also lets an empty string
     * match. Example: "ABC-1::2" is true and "A B" is false.
     */
    public boolean validaString(String input) {
        String regex = "^[a-zA-Z0-9-:@#]*$";
        // Compile the regex pattern
        Pattern pattern = Pattern.compile(regex);
        // Match the pattern against the input string
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }
}
