/*
 * Completes a lot move started by MovimentarLote01 by choosing a destination warehouse and
 * position. It fills the warehouse spinner from the "listaArmazem" JSON and watches the position
 * field. When the field holds a code that Funcoes.VerificaCodigoBarras accepts, it asks for
 * confirmation and then sends the warehouse code, position and the "|"-joined movement string to
 * ConexaoREST with "coletors/confirmar_movimentacao.json". A successful reply shows the server's
 * "message" and finishes with result 2, while back finishes with 1.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovimentarLote02 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha, url_BaseConexao, listaArmazem;
    /**
     * codArmazem is overwritten during spinner filling and only holds the chosen code once
     * executaConfirmarMovimentarLote reads the selection.
     */
    private String codArmazem = "", Movimentacoes = "";
    private ImageView imgQrCodePosicao;
    private EditText editPosicao;
    private Spinner comboArmazem;
    private DroidDialog.Builder mensagem;
    private void finalizaActivity(int CodRetorno) {
        setResult(CodRetorno, getIntent());
        finish();
    }
    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { } );
    ActivityResultLauncher<Intent> start_ConfirmarMovimentacaoLote = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { int resultCode = result.getResultCode();
                Intent data = result.getData();
                retornoConfirmarMovimentacaoLote(resultCode, data); } );
    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { Intent data = result.getData();
                retornoViewCamera(data); }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_movimentar_destino);
        setTitle("Movimentar LOTE");
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        // The value is read and discarded, but the call still requires the extra to exist.
        getIntent().getSerializableExtra("sSistemaColetor").toString();
        listaArmazem = getIntent().getSerializableExtra("listaArmazem").toString();
        Movimentacoes = getIntent().getSerializableExtra("movimentar").toString();
        comboArmazem = findViewById(R.id.comboArmazem);
        editPosicao = findViewById(R.id.editPosicao);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);
        setComboArmazens();
        eventos();
    }

    /**
     * Each entry becomes "code-name", with the code left-padded with zeros to four characters. For
     * example cod_wms 7 and name "Central " give "0007-Central", and longer codes are kept as they
     * are. If parsing throws, the entries read so far stay and the error text is shown in a
     * dialog, and the adapter is set in either case.
     */
    private void setComboArmazens(){
        List<String> listaCombo = new ArrayList<>();
        try{ JSONArray itemLido;
            JSONObject jsonObject = new JSONObject(listaArmazem);
            itemLido = jsonObject.getJSONArray("data");
            JSONObject linha;
            for (int x = 0; x < itemLido.length(); x++) {
                linha = itemLido.getJSONObject(x);
                codArmazem = linha.getString("cod_wms");
                while(codArmazem.length() < 4){ codArmazem = "0" + codArmazem; }
                String nomeArmazem = linha.getString("snome_wms").trim();
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }
        }catch(Exception erro){
            mensagem = funcoes.mensagem(this, 0, "Erro",erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialogActivity) {
                    droidDialogActivity.dismiss();
                } });
            mensagem.show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboArmazem.setAdapter(adapter); }

    private void eventos(){
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaCamera();
            }
        });

        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every accepted change opens the confirmation dialog, including text set by
                // retornoViewCamera.
                if(funcoes.VerificaCodigoBarras(charSequence.toString())) { confirmarMovimentacaoLote(); } }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    private void setEditPosicao(){editPosicao.setFocusable(true); editPosicao.requestFocus(); }
    private void acionaCamera(){
        Intent it = new Intent(this, ViewCamera.class); start_ViewCameraPosicao.launch(it); }
    /**
     * The fixed code 999 goes to analisaRetorno. An empty reply only refocuses the field, and
     * otherwise "#@" is appended and the text is set, which triggers the watcher above.
     */
    private void retornoViewCamera(Intent data){
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if(retorno.equals("")){ setEditPosicao(); return; }
        else{ retorno += "#@"; }
        editPosicao.setText(retorno); }

    /**
     * "Sim" proceeds to the request, and "Não" clears the position so the next scan starts fresh.
     */
    private void confirmarMovimentacaoLote() {
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!","Deseja mover para a  \n posição:"
                + funcoes.RemovePosAmb(editPosicao.getText().toString()) + " ?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialogActivity) { droidDialogActivity.dismiss();
                executaConfirmarMovimentarLote(); }});
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialogActivity) { droidDialogActivity.dismiss(); editPosicao.setText(""); setEditPosicao(); }});
        mensagem.show();
    }
    private void executaConfirmarMovimentarLote(){
        // The spinner has no selection when the warehouse list produced no entries, and the move
        // is then abandoned with focus back on the position.
        if (comboArmazem.getSelectedItem() == null) {
            setEditPosicao();
            return;
        }
        codArmazem = comboArmazem.getSelectedItem().toString();
        // Keeps the text before the first "-", so "0007-Central" yields "0007". A hyphen inside
        // the name does not affect the result.
        codArmazem = codArmazem.substring(0, codArmazem.indexOf("-"));
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        List<String> strParametro = new ArrayList<String>();
        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));
        // The movement string from MovimentarLote01 is forwarded as one parameter with its "|"
        // separators intact.
        strParametro.add(funcoes.getParametroToString("movimentar", Movimentacoes));
        Intent it = new Intent(this, ConexaoREST.class);
        it.putExtra("sLogin", user_Login);
        it.putExtra("sSenha", user_Senha);
        it.putExtra("sConexao", url_BaseConexao);
        it.putExtra("parametros", strParametro.toString());
        it.putExtra("metodo", "coletors/confirmar_movimentacao.json");
        start_ConfirmarMovimentacaoLote.launch(it);
    }
    /**
     * An empty analisaRetorno result counts as failure: the position is cleared and refocused so
     * the operator can retry, and any truncated error text is passed to salvarErros. Otherwise the
     * "message" value of the reply is shown and result 2 is returned once OK is pressed.
     */
    private void retornoConfirmarMovimentacaoLote(int CodRetorno, Intent data){
        String retorno = funcoes.analisaRetorno(this, CodRetorno, data);
        if(retorno.equals("")){
            editPosicao.setText(""); setEditPosicao();
            String reterno = funcoes.getErroTruncado();
            if(!(reterno.equals(""))) { funcoes.salvarErros(this, startIntent_all, reterno, user_Login, user_Senha, url_BaseConexao); }
            return; }
        mensagem = funcoes.mensagem(this, 2, "Aviso",funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialogActivity) { droidDialogActivity.dismiss(); finalizaActivity(2); } });
        mensagem.show(); }

}
