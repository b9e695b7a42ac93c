/*
 * Drives the first step of a lot move: the operator scans or types a source position, then a
 * package label, then a quantity, and submits them. Each field appears and takes focus only after
 * the previous one holds text that Funcoes.VerificaCodigoBarras accepts, either from typing or
 * from the ViewCamera result. On submit, the values go to ConexaoREST with the method
 * "coletors/movimentar_lote.json". The "movimentar" strings in the reply's "data" array are joined
 * and handed to MovimentarLote02, which picks the destination. Pressing back finishes with result
 * code 1.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class MovimentarLote01 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    /**
     * Session values copied from the launching intent in onCreate; codArmazem is sent with the
     * request here but is not forwarded to MovimentarLote02.
     */
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor, listaArmazem, temImpressora;
    /**
     * Movimentacoes holds the "|"-joined movement identifiers built by criaMovimentacao and passed
     * on to the next screen.
     */
    private String codArmazem = "", Movimentacoes = "";
    private EditText editPosicao, editEtiquetaEmbalagem, editQuantidade;
    private Button btValidar;
    private ImageView imgQrCodePosicao, imgQrCodeEmbalagem;
    /**
     * Returns the launching intent unchanged as the result data, so the caller receives its own
     * extras back along with the code.
     */
    private void finalizaActivity(int CodRetorno) {
        setResult(CodRetorno, getIntent());
        finish();
    }
    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    /**
     * All launchers are registered as field initializers, so they exist before the activity
     * starts, as registerForActivityResult requires. This one discards its result and is used for
     * MovimentarLote02 and for error reporting.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { } );
    ActivityResultLauncher<Intent> start_CriarMovimentacaoLote = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { int resultCode = result.getResultCode();
                Intent data = result.getData();
                retornoCriarMovimentacaoLote(resultCode, data); } );
    /**
     * Both camera launchers open the same ViewCamera screen; the integer passed to
     * retornoViewCamera (1 label, 2 position) tells which field receives the scan.
     */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { Intent data = result.getData();
                retornoViewCamera(1, data); }
    );
    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { Intent data = result.getData();
                retornoViewCamera(2, data); }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_posicao_etiqueta_embalagem);
        setTitle("Movimentar LOTE");
        // Each extra must be present, because toString on a missing (null) extra throws and
        // onCreate fails.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        codArmazem = getIntent().getSerializableExtra("codArmazem").toString();
        listaArmazem = getIntent().getSerializableExtra("listaArmazem").toString();
        temImpressora = getIntent().getSerializableExtra("temImpressora").toString();
        editPosicao = findViewById(R.id.editPosicao);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);
        editEtiquetaEmbalagem = findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        LinearLayout LinhaEmbalagem = findViewById(R.id.linhaEmbalagem);
        LinhaEmbalagem.setVisibility(View.VISIBLE);
        editQuantidade = findViewById(R.id.editQuantidade);
        // The layout is shared with other screens; this one shows the package row and the validate
        // button, and clears the quantity hint.
        editQuantidade.setHint("");
        LinearLayout LinhaBtSalvar = findViewById(R.id.linhaBtValidar);
        LinhaBtSalvar.setVisibility(View.VISIBLE);
        btValidar = findViewById(R.id.btValidar);
        eventos();
        setFocusPosicao();
    }

    private void eventos(){
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaCameraPosicao();
            }
        });

        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A recognised position code advances to the label step, which also hides and
                // clears the quantity field.
                if(funcoes.VerificaCodigoBarras(charSequence.toString())) { setFocusEmbalagem(); } }
            @Override
            public void afterTextChanged(Editable editable) { }
        });

        imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaCameraEtiqueta();
            }
        });

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Before each change to the label, the position text is rewritten through
                // RemovePosAmb. Setting it fires the position watcher above again.
                editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(funcoes.VerificaCodigoBarras(charSequence.toString())) { setFocusQuantidade(); } }
            @Override
            public void afterTextChanged(Editable editable) { }
        });

        btValidar.setOnClickListener(view -> CriarMovimentacaoLote());
    }

    /**
     * Resets the form to its first step by clearing and hiding the label and quantity fields. The
     * camera icon shows only when sSistemaColetor is "0".
     */
    private void setFocusPosicao(){
        imgQrCodePosicao.setVisibility(View.GONE);
        if (sSistemaColetor.equals("0")){ imgQrCodePosicao.setVisibility(View.VISIBLE); }
        editEtiquetaEmbalagem.setText(""); editEtiquetaEmbalagem.setVisibility(View.GONE); imgQrCodeEmbalagem.setVisibility(View.GONE);
        editQuantidade.setText(""); editQuantidade.setVisibility(View.GONE);
        editPosicao.setFocusable(true); editPosicao.requestFocus(); }
    private void setFocusEmbalagem(){
        editQuantidade.setText(""); editQuantidade.setVisibility(View.GONE);
        editEtiquetaEmbalagem.setVisibility(View.VISIBLE);
        if(sSistemaColetor.equals("0")) { imgQrCodeEmbalagem.setVisibility(View.VISIBLE); }
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus(); }
    private void setFocusQuantidade(){
        editQuantidade.setVisibility(View.VISIBLE);
        editQuantidade.setFocusable(true);
        editQuantidade.requestFocus(); }
    private void acionaCameraPosicao(){
        Intent it = new Intent(this, ViewCamera.class); start_ViewCameraPosicao.launch(it); }
    private void acionaCameraEtiqueta(){
        Intent it = new Intent(this, ViewCamera.class); start_ViewCameraEtiqueta.launch(it); }
    /**
     * Funcoes.analisaRetorno receives the fixed code 999 rather than the camera's real result
     * code. An empty reply sends the form back to the position step whichever field asked, and any
     * other reply gets "#@" appended before it is written to the field.
     */
    private void retornoViewCamera(int idComponente, Intent data){
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if(retorno.equals("")){ setFocusPosicao(); return; }
        else{ retorno += "#@"; }
        if(idComponente == 1) { editEtiquetaEmbalagem.setText(retorno); }
        if(idComponente == 2) { editPosicao.setText(retorno); } }

    DroidDialog.Builder mensagem;
    /**
     * Validates in form order and stops at the first failure, showing a dialog whose OK button
     * clears the offending field and returns to its step. Position and label are first cleaned
     * through RemovePosAmb and written back into their fields.
     */
    private void CriarMovimentacaoLote(){
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        if(editPosicao.getText().toString().trim().equals("")){
            mensagem = funcoes.mensagem(this, 0, "Erro","Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialogActivity) {
                    droidDialogActivity.dismiss(); editPosicao.setText(""); setFocusPosicao(); } });
            mensagem.show(); return; }
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
        if(editEtiquetaEmbalagem.getText().toString().trim().equals("")){
            mensagem = funcoes.mensagem(this, 0, "Erro","Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialogActivity) {
                    droidDialogActivity.dismiss(); editEtiquetaEmbalagem.setText(""); setFocusEmbalagem(); } });
            mensagem.show(); return; }
        // An empty quantity clears the label, not the quantity, and reopens the label step.
        if(editQuantidade.getText().toString().trim().equals("")){
            mensagem = funcoes.mensagem(this, 0, "Erro","Quantidade precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialogActivity) {
                    droidDialogActivity.dismiss(); editEtiquetaEmbalagem.setText(""); setFocusEmbalagem(); } });
            mensagem.show(); return; }
        String sQuantidade =  editQuantidade.getText().toString().trim();
        // Only the success of parsing is checked; the trimmed text is sent as typed. For example
        // "12" passes, while "1.5", "abc" or "3000000000" (above int range) show the error.
        try{ Integer.parseInt(sQuantidade);
        }catch(Exception erro){
            mensagem = funcoes.mensagem(this, 0,"Erro","Quantidade não é um numero válido!");
            mensagem.positiveButton("Ok", droidDialog -> { droidDialog.dismiss(); setFocusQuantidade(); });
            mensagem.show(); return;
        }
        // Parameters in the order cod_wms, sshow_wmse, etiqueta, dquant_wepd; the list travels as
        // its toString form, "[p1, p2, p3, p4]".
        List<String> strParametro = new ArrayList<String>();
        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));
        strParametro.add(funcoes.getParametroToString("dquant_wepd", sQuantidade));
        Intent it = new Intent(this, ConexaoREST.class);
        it.putExtra("sLogin", user_Login);
        it.putExtra("sSenha", user_Senha);
        it.putExtra("sConexao", url_BaseConexao);
        it.putExtra("parametros", strParametro.toString());
        it.putExtra("metodo", "coletors/movimentar_lote.json");
        start_CriarMovimentacaoLote.launch(it);
    }
    /**
     * An empty result from analisaRetorno counts as failure: the form resets to the position step,
     * and if Funcoes holds a truncated error text it is sent through salvarErros.
     */
    private void retornoCriarMovimentacaoLote(int CodRetorno, Intent data){
        String retorno = funcoes.analisaRetorno(this, CodRetorno, data);
        if(retorno.equals("")){
            editPosicao.setText(""); setFocusPosicao();
            String reterno = funcoes.getErroTruncado();
            if(!(reterno.equals(""))) { funcoes.salvarErros(this, startIntent_all, reterno, user_Login, user_Senha, url_BaseConexao); }
            return; }
        criaMovimentacao(retorno); }

    /**
     * Expects {"data":[{"movimentar":...},...]}. For example, entries "A" and "B" give "A|B", and
     * an empty array gives "" yet still opens the next screen. Any parse exception is caught, and
     * then MovimentarLote02 is not opened.
     */
    private void criaMovimentacao(String Retorno){
        Movimentacoes = "";
        try{
            JSONArray itemLido;
            JSONObject jsonObject = new JSONObject(Retorno);
            itemLido = jsonObject.getJSONArray("data");
            JSONObject linha;
            for (int x = 0; x < itemLido.length(); x++) {
                linha = itemLido.getJSONObject(x);
                if(!Movimentacoes.equals("")){ Movimentacoes += "|"; }
                Movimentacoes += linha.getString("movimentar"); }
            movimentarPosicaoDestino();
        }catch(Exception E){
        } }
    private void movimentarPosicaoDestino(){
        Intent it = new Intent(this, MovimentarLote02.class);
        it.putExtra("sLogin", user_Login);
        it.putExtra("sSenha", user_Senha);
        it.putExtra("sConexao", url_BaseConexao);
        it.putExtra("listaArmazem", listaArmazem);
        it.putExtra("sSistemaColetor", sSistemaColetor);
        it.putExtra("listaArmazem", listaArmazem);
        it.putExtra("movimentar", Movimentacoes);
        it.putExtra("temImpressora", temImpressora);
        // Launched through startIntent_all, so MovimentarLote02's result codes (1 on back, 2 after
        // confirmation) are ignored and this form stays as it was.
        startIntent_all.launch( it ); }
}
