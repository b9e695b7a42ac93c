package br.com.ixrodor.coletor.adapters;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads one barcode with the camera for the screens that have no scanner (sSistemaColetor "0").
 * It is started with no extras. The preview runs on surface_view and every preview frame is
 * decoded with zxing. The first code read finishes with 1 and "retorno" = the text as read. Back,
 * or a camera that cannot be used, finishes with 0 and "retorno" = "" (the callers'
 * analisaRetorno needs the key).
 */
@SuppressWarnings("deprecation") // android.hardware.Camera still runs on every API level
public class ViewCamera extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int PERMISSAO_CAMERA = 5;

    private final Funcoes funcoes = new Funcoes();
    private final MultiFormatReader leitor = new MultiFormatReader();

    private SurfaceHolder surfaceHolder;
    private boolean superficiePronta = false;
    private boolean pedindoPermissao = false;
    private boolean codigoLido = false;

    /** Package-private: the test delivers the preview frames through its shadow. */
    Camera camera;
    private int larguraPreview;
    private int alturaPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camera);
        setTitle(R.string.scanner);

        // QR and the 1D codes found on labels. TRY_HARDER makes the 1D readers also try the
        // frame upside down.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(
                BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        leitor.setHints(hints);

        SurfaceView surfaceView = findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Auto-focus only on request: a tap on the preview focuses again.
        surfaceView.setOnClickListener(v -> focaCamera());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            abreCamera();
        } else if (!pedindoPermissao) {
            // Login asks for it first. This covers a refusal there.
            pedindoPermissao = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSAO_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSAO_CAMERA) {
            return;
        }
        pedindoPermissao = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            abreCamera();
        } else {
            cancelaLeitura("Sem permissão para usar a câmera!");
        }
    }

    @Override
    protected void onPause() {
        liberaCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result goes first: super finishes the activity and delivers the result set by then.
        setResult(0, new Intent().putExtra("retorno", ""));
        super.onBackPressed();
    }

    /**
     * Opens the back camera and sets the frame callback at once, so frames are decoded as soon as
     * the preview runs. The preview itself starts here or in surfaceCreated, whichever comes last.
     */
    private void abreCamera() {
        if (camera != null || isFinishing()) {
            return;
        }
        try {
            camera = abreCameraTraseira();
            if (camera == null) {
                cancelaLeitura("Dispositivo sem câmera traseira!");
                return;
            }
            Camera.Parameters parametros = camera.getParameters();
            if (parametros.getSupportedFocusModes() != null
                    && parametros.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parametros.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parametros);
            }
            Camera.Size tamanho = camera.getParameters().getPreviewSize();
            larguraPreview = tamanho.width;
            alturaPreview = tamanho.height;
            camera.setPreviewCallback(this);
            if (superficiePronta) {
                iniciaPreview();
            }
        } catch (RuntimeException erro) {
            // Camera in use by another app, or disabled by policy.
            liberaCamera();
            cancelaLeitura("Não foi possível abrir a câmera! " + erro.getMessage());
        }
    }

    /**
     * The first back-facing camera, with the preview turned to match the screen. Null when the
     * device lists cameras but none faces back. When no camera is listed at all, Camera.open()
     * decides.
     */
    private Camera abreCameraTraseira() {
        int quantidade = Camera.getNumberOfCameras();
        if (quantidade == 0) {
            return Camera.open();
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < quantidade; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Camera cameraTraseira = Camera.open(i);
                cameraTraseira.setDisplayOrientation((info.orientation - grausDaTela() + 360) % 360);
                return cameraTraseira;
            }
        }
        return null;
    }

    private int grausDaTela() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void iniciaPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception erro) {
            liberaCamera();
            cancelaLeitura("Não foi possível mostrar a câmera! " + erro.getMessage());
        }
    }

    private void focaCamera() {
        try {
            if (camera != null) {
                camera.autoFocus(null);
            }
        } catch (RuntimeException ignored) {
            // Preview not running yet, or the camera has no auto-focus.
        }
    }

    private void liberaCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        superficiePronta = true;
        iniciaPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        superficiePronta = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Frames come in NV21 (the default preview format), whose first larguraPreview x alturaPreview
     * bytes are the luminance that zxing reads. Only the first code read is returned.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cameraAtual) {
        if (codigoLido || data == null || data.length < larguraPreview * alturaPreview) {
            return;
        }
        String texto = decodifica(data, larguraPreview, alturaPreview);
        if (texto == null) {
            // A 1D code held across a portrait screen lies vertically in the landscape frame.
            texto = decodifica(giraLuminancia(data, larguraPreview, alturaPreview), alturaPreview, larguraPreview);
        }
        if (texto != null) {
            codigoLido = true;
            liberaCamera();
            setResult(1, new Intent().putExtra("retorno", texto));
            finish();
        }
    }

    private String decodifica(byte[] luminancia, int largura, int altura) {
        try {
            PlanarYUVLuminanceSource fonte = new PlanarYUVLuminanceSource(luminancia, largura, altura,
                    0, 0, largura, altura, false);
            Result resultado = leitor.decodeWithState(new BinaryBitmap(new HybridBinarizer(fonte)));
            return resultado.getText();
        } catch (ReaderException nenhumCodigo) {
            return null;
        } finally {
            leitor.reset();
        }
    }

    /** The luminance plane turned 90 degrees clockwise: the result is altura wide. */
    private byte[] giraLuminancia(byte[] dados, int largura, int altura) {
        byte[] girado = new byte[largura * altura];
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                girado[x * altura + (altura - 1 - y)] = dados[y * largura + x];
            }
        }
        return girado;
    }

    private void cancelaLeitura(String motivo) {
        funcoes.mensagemRapida(this, 1, motivo);
        setResult(0, new Intent().putExtra("retorno", ""));
        finish();
    }
}
