/*
 * Lets the user draw a 16 by 48 dot picture and stores it as one JSON record in DataManager.
 * DotGridView holds the dots and handles the drawing. On save, buildDotBytes packs the dots into
 * 96 bytes, buildPng renders a preview, and saveImage puts the preview and six 16-byte slices into
 * a KeyParts object. Save finishes the activity right after the insert, and back finishes it
 * without saving.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.jaelyn.db.DataManager;
import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.KeyParts;
import com.zenvevia.powerbank.util.LayoutMetrics;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 自定义图片界面：在16列x48行的点阵上画图，保存到DataManager
 */
public class CustomImageActivity extends Activity implements View.OnClickListener {

	private static final int COLUMNS = 16;
	private static final int ROWS = 48;
	// Pixels per dot in the picture the Love list shows.
	private static final int DOT_SIZE = 4;

	private ImageButton backButton;
	private Button saveButton;
	private DotGridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_image);

		backButton = (ImageButton) findViewById(R.id.btn_custom_image_back);
		saveButton = (Button) findViewById(R.id.btn_custom_image_save);
		// The cell size comes from FragmentHostActivity.computeLayoutMetrics; 0 (not yet computed)
		// falls back to 4 px.
		gridView = new DotGridView(this, Math.max(LayoutMetrics.cellWidth, 4),
				Math.max(LayoutMetrics.cellHeight, 4));
		((FrameLayout) findViewById(R.id.layout_custom_image_grid)).addView(gridView);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_custom_image_back:
			finish();
			break;
		case R.id.btn_custom_image_save:
			saveImage();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The 96-byte dot bitmap: row r (0 top .. 47 bottom) is bytes 2r and 2r+1; byte 2r holds
	 * columns 0-7 and byte 2r+1 columns 8-15, the most significant bit being the leftmost column;
	 * a set bit is a lit dot. Slice k (0..5, KeyParts part k+2) is bytes 16k..16k+15, i.e. rows
	 * 8k..8k+7.
	 */
	private byte[] buildDotBytes() {
		// 48 rows of 16 one-bit dots give 96 bytes, two per row.
		byte[] data = new byte[ROWS * COLUMNS / 8];
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (gridView.dots[r][c]) {
					// Example: the dot at row 3, column 10 sets byte 3*2+10/8 = 7 with mask
					// 0x80>>2 = 0x20.
					data[r * 2 + c / 8] |= (byte) (0x80 >> (c % 8));
				}
			}
		}
		return data;
	}

	/**
	 * PNG of the dots as drawn: DOT_SIZE x DOT_SIZE pixels per dot, lit red on black.
	 */
	private byte[] buildPng() {
		int width = COLUMNS * DOT_SIZE;
		int height = ROWS * DOT_SIZE;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each pixel maps back to its dot by integer division; with DOT_SIZE 4, pixel x=9,
				// y=21 takes row 5, column 2.
				pixels[y * width + x] = gridView.dots[y / DOT_SIZE][x / DOT_SIZE] ? Color.RED : Color.BLACK;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the result.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Stores part1 the PNG and parts 2 to 7 the six slices, the parts LoveImageItem.buildPayload
	 * joins.
	 */
	private void saveImage() {
		byte[] data = buildDotBytes();
		KeyParts parts = new KeyParts();
		parts.setPart1(buildPng());
		// copyOfRange excludes its end index, so each call takes exactly 16 bytes.
		parts.setPart2(Arrays.copyOfRange(data, 0, 16));
		parts.setPart3(Arrays.copyOfRange(data, 16, 32));
		parts.setPart4(Arrays.copyOfRange(data, 32, 48));
		parts.setPart5(Arrays.copyOfRange(data, 48, 64));
		parts.setPart6(Arrays.copyOfRange(data, 64, 80));
		parts.setPart7(Arrays.copyOfRange(data, 80, 96));
		DataManager.getInstance(this).insert(new Gson().toJson(parts));
	}

	/**
	 * The editing grid: a tap toggles a cell; a drag gives every cell it crosses the state the
	 * first cell took.
	 */
	static class DotGridView extends View {
		/**
		 * Indexed [row][column]; the activity reads this array directly when saving.
		 */
		boolean[][] dots = new boolean[ROWS][COLUMNS];
		private final int cellWidth;
		private final int cellHeight;
		private final Paint paint = new Paint();
		private boolean paintState;

		DotGridView(Context context, int cellWidth, int cellHeight) {
			super(context);
			this.cellWidth = cellWidth;
			this.cellHeight = cellHeight;
			setBackgroundColor(Color.BLACK);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The size ignores the measure specs: with 20 by 20 px cells the view is 320 by 960
			// px.
			setMeasuredDimension(COLUMNS * cellWidth, ROWS * cellHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					paint.setColor(dots[r][c] ? Color.RED : Color.DKGRAY);
					// one pixel is left as the grid line
					canvas.drawRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth - 1,
							(r + 1) * cellHeight - 1, paint);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Integer division picks the cell: x=45 with cellWidth 20 falls in column 2.
			int c = (int) (event.getX() / cellWidth);
			int r = (int) (event.getY() / cellHeight);
			// Casting truncates toward zero, so a touch just left of or above the view would map
			// to cell 0; the sign check drops such touches. Returning true keeps the move events
			// of the gesture coming.
			if (event.getX() < 0 || event.getY() < 0 || c >= COLUMNS || r >= ROWS) {
				return true;
			}
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// The first cell decides the stroke: a lit cell starts an erasing drag and a dark
				// cell a painting one.
				paintState = !dots[r][c];
			}
			// Cells already in the stroke's state are skipped, so a drag back over them causes no
			// redraw; up and cancel events change nothing.
			if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
					&& dots[r][c] != paintState) {
				dots[r][c] = paintState;
				invalidate();
			}
			return true;
		}
	}
}
