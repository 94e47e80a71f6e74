/*
 * Draws a grid of aspects between two sets of positions into an off-screen bitmap, then copies it
 * onto a caller's canvas. Init loads the aspect names. The caller sets g_iScrWid and g_iScrHei
 * before UpdatePanel allocates the bitmap. DrawPanShi then runs DrawPanel, which fetches row and
 * column data in GetData, lays out titles and lines in Draw_Layout, and fills cells in
 * Draw_XiangWei. Rows and columns share one list of 15 names, or 12 when indices 11 to 13 are
 * hidden. TouchMove and DisableLine change the selected cell, which the next draw highlights in
 * red.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

public class MXiangAngle {

	private String m_sMerge;
	public boolean g_bSetHeight; // 是否设置好最小显示高度
	public int g_iScrWid;
	public int g_iScrHei;

	/**
	 * Full panel names; each index matches a case of iPanel in GetData.
	 */
	public static final String[] Xiang_Panel = {
		"本命盘",
		"本命-流年盘",
		"本命-动盘",
		"流年盘",
		"流年-本命盘",
		"动盘",
		"动盘-本命盘",
	};

	/**
	 * Short forms of the same panels, drawn in the top-left header cell, so m_iPanel has to stay
	 * within 0 to 6.
	 */
	public static final String[] Xiang_PanelJ = {
		"命盘",
		"命流",
		"命动",
		"流盘",
		"流命",
		"动盘",
		"动命",
	};

	private boolean m_bShowLine; // 是否显示网格线
	private int m_iGridWid;
	private int m_iGridHei;
	/**
	 * Draw_Layout makes this area square (bottom = top + width), and GetShowHeight reads it, so it
	 * only holds real values after a draw.
	 */
	private Rect m_rcMain = new Rect(); // 整个区域的大小
	private Rect m_rcTable = new Rect(); // 矩阵的大小
	private Activity m_content;
	private TXiangRelate m_xiang = new TXiangRelate();
	private int m_iPanel;
	private int m_iShowStyle;
	private TShowPosData m_rowData = new TShowPosData();
	private TShowPosData m_columnData = new TShowPosData();
	private ArrayList<String> m_columnTitle = new ArrayList<String>();
	private ArrayList<String> m_rowTitle = new ArrayList<String>();
	private int m_iWordWid;
	private int m_iWordHei;
	private int m_iBaseSize;
	private boolean m_bHideKing;
	/**
	 * Copied from GetData's flag: 0 reads the One arrays, 1 the Two arrays and 2 the TwoBak
	 * arrays.
	 */
	private int m_iDataIndex;
	private float m_fLineWid;
	/**
	 * Cell indices counted with the header row and column as 0, and -1 for no selection; a
	 * highlight needs both above 0.
	 */
	private int m_iSelRow;
	private int m_iSelColumn;
	
	// 缓存对象
	private Bitmap m_scBitmap = null;
	private Canvas m_scCanvas = null;
	private Rect m_scRect = new Rect();
	private Paint m_sPaint = new Paint();

	/**
	 * Also fills m_xiang, whose items Draw_XiangWei looks up by aspect index minus one.
	 */
	public void Init(Activity content) {
		m_content = content;
		m_iSelRow = -1;
		m_iSelColumn = -1;
		main.m_zhanXing.Get_XiangData(m_xiang);
	}

	public boolean UpdatePanel(boolean bShowLine, int iPanel, int iShowStyle) {
		m_bShowLine = bShowLine;
		m_iPanel = iPanel;
		m_iShowStyle = iShowStyle;
		g_bSetHeight = false;
		
		// 分配缓存
		m_scRect.left = 0;
		m_scRect.right = g_iScrWid;
		m_scRect.top = 0;
		m_scRect.bottom = g_iScrHei;
		if (m_scBitmap == null || m_scCanvas == null) {
			m_scBitmap = Bitmap.createBitmap(m_scRect.width(), m_scRect.height(), Bitmap.Config.ARGB_8888);
			m_scCanvas = new Canvas();
			m_scCanvas.setBitmap(m_scBitmap); // 把缓存和画布联系起来
		}

		return true;
	}

	// 获取显示高度
	public int GetShowHeight() {
		// Adds half a glyph height below the square area; this gives 0 before the first draw.
		return m_rcMain.bottom + m_iWordHei / 2;
	}
	
	// 读取设定
	public void ReadSet() {
		m_iBaseSize = XiangAngleDlg.G_DefFontSize;
	}

	// 画盘式
	public void DrawPanShi(Canvas canvas, Paint paint, int wid, int hei) {
		int iScrTop = 0;

		Rect src = new Rect();
		Rect dest = new Rect();
		int drawWid = wid;
		int drawHei = hei;

		// Drawing goes to the cached canvas with m_sPaint; the given canvas and paint are only
		// used for the final copy.
		ReadSet();
		DrawPanel(m_scCanvas, m_sPaint, wid, hei);
		
		// 准备数据
		dest.left = 0;
		dest.right = drawWid;
		dest.top = 0;
		src.left = 0;
		src.right = drawWid;
		src.top = iScrTop;
		// Copies at most hei rows: with a 1200-pixel bitmap and hei 800, 800 rows are copied;
		// otherwise the full bitmap height is used.
		if (m_scRect.bottom - iScrTop > drawHei - dest.top) {
			drawHei = drawHei - dest.top;
		} else {
			drawHei = m_scRect.bottom + iScrTop;
		}
		dest.bottom = dest.top + drawHei;
		src.bottom = src.top + drawHei;
		
		// 绘制
		canvas.drawBitmap(m_scBitmap, src, dest, paint);
	}
	
	private void Draw_Layout(int maxWid, int maxHei) {
		Rect rectScr = new Rect();
		Rect rectStr = new Rect();
		Rect rectText = new Rect();
		boolean bSelected;
		String strText;
		int rowMax;
		int columnMax;
		int strLeft;
		int strTop;
		Typeface typeface;

		// One extra row and column for the titles: 12 + 1 with the three hidden entries, otherwise
		// 15 + 1.
		if (m_bHideKing) {
			rowMax = 12+1;
			columnMax = 12+1;
		} else {
			rowMax = 15+1;
			columnMax = 15+1;
		}
		
		// A selection left over from the larger grid would fall outside the 12-entry grid, so it
		// is cleared.
		if (m_iSelRow >= rowMax || m_iSelColumn >= columnMax) {
			m_iSelRow = -1;
			m_iSelColumn = -1;
		}
		
		// 是否被选中
		bSelected = false;
		// Row or column 0 is the title header, so touching it never counts as a selection.
		if (m_iSelRow > 0 && m_iSelColumn > 0) {
			bSelected = true;
		}
		
		rectStr.left = 0;
		rectStr.top = 0;
		rectStr.right = maxWid;
		rectStr.bottom = maxHei;
		m_rcMain.left = rectStr.left;
		m_rcMain.right = rectStr.right;
		m_rcMain.top = rectStr.top;
		m_rcMain.bottom = m_rcMain.top + maxWid;
		Canvas canvas = m_scCanvas;
		
		// 取得文字宽度
		typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		m_sPaint.setTypeface(typeface);
		m_sPaint.setTextSize(m_iBaseSize);
		m_sPaint.setAntiAlias(true);
		// The bounds of one wide character set the base cell size and the margins.
		String oneText = "国";
		m_sPaint.getTextBounds(oneText, 0, oneText.length(), rectText);
		m_iWordWid = rectText.width();
		m_iWordHei = rectText.height();
		int gridWid;
		int gridHei;
		gridWid = m_iWordWid;
		gridHei = m_iWordHei;
		
		// 先取得线宽
		m_fLineWid = gridWid / 12; // 线宽
		m_sPaint.setStrokeWidth(m_fLineWid);
		m_rcTable.left = rectStr.left + gridWid / 3;
		m_rcTable.right = rectStr.right - gridWid / 3;
		m_rcTable.top = rectStr.top + gridHei / 3;
		m_rcTable.bottom = m_rcMain.bottom - gridHei / 3;
		// Example: width 1080 and glyph 40 give a table from 13 to 1067, so 1054 / 16 = 65 pixels
		// per column; the remainder stays unused at the right.
		m_iGridWid = m_rcTable.width() / columnMax;
		m_iGridHei = m_rcTable.height() / rowMax;
		
		m_sPaint.setColor(XiangAngleDlg.BkColor);
		m_sPaint.setStyle(Paint.Style.FILL);
		// Fills the whole bitmap, not only the table, so nothing from the previous frame remains.
		canvas.drawRect(m_scRect, m_sPaint);
	
		// m_rcTable
		m_sPaint.setColor(Color.BLACK);
		m_sPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(m_rcTable, m_sPaint);
		
		// 画竖线
		m_sPaint.setStyle(Paint.Style.FILL);
		// Starts at 1 to skip the header column; column i shows title i - 1 in the header row.
		for (int i = 1; i<columnMax; ++ i) {
			rectScr.left = m_rcTable.left + m_iGridWid*i;
			rectScr.right = rectScr.left + m_iGridWid;
			rectScr.top = m_rcTable.top;
			rectScr.bottom = rectScr.top + m_iGridHei;
			m_sPaint.setColor(Color.BLACK);
			canvas.drawLine(rectScr.left, rectScr.top, rectScr.left, m_rcTable.bottom, m_sPaint);
			
			strText = m_columnTitle.get(i-1);
			m_sPaint.getTextBounds(strText, 0, strText.length(), rectStr);
			strLeft = (int) (rectScr.left + (rectScr.width() - m_sPaint.measureText(strText)) / 2.0f);
			// The baseline is placed at the bottom of a text box centred vertically in the cell.
			strTop = rectScr.top + (rectScr.height() - rectStr.height()) / 2 + rectStr.height();
			
			if (bSelected && i == m_iSelColumn) {
				m_sPaint.setColor(Color.RED);
			} else {
				m_sPaint.setColor(Color.BLACK);
			}
			canvas.drawText(strText, strLeft, strTop, m_sPaint);
		}
		// 画横线
		for (int i = 1; i<rowMax; ++ i) {
			rectScr.left = m_rcTable.left;
			rectScr.right = rectScr.left + m_iGridWid;
			rectScr.top = m_rcTable.top + m_iGridHei*i;
			rectScr.bottom = rectScr.top + m_iGridHei;
			m_sPaint.setColor(Color.BLACK);
			canvas.drawLine(rectScr.left, rectScr.top, m_rcTable.right, rectScr.top, m_sPaint);

			strText = m_rowTitle.get(i-1);
			m_sPaint.getTextBounds(strText, 0, strText.length(), rectStr);
			strLeft = (int) (rectScr.left + (rectScr.width() - m_sPaint.measureText(strText)) / 2.0f);
			strTop = rectScr.top + (rectScr.height() - rectStr.height()) / 2 + rectStr.height();
			
			if (bSelected && i == m_iSelRow) {
				m_sPaint.setColor(Color.RED);
			} else {
				m_sPaint.setColor(Color.BLACK);
			}
			canvas.drawText(strText, strLeft, strTop, m_sPaint);
		}
		// 画左上角文字
		rectScr.left = m_rcTable.left;
		rectScr.right = rectScr.left + m_iGridWid;
		rectScr.top = m_rcTable.top;
		rectScr.bottom = rectScr.top + m_iGridHei;
		// Corner text is 15 smaller so the two-character panel name fits one cell; the size is
		// restored afterwards for later text.
		m_sPaint.setTextSize(m_iBaseSize - 15);
		m_sPaint.setColor(Color.BLACK);
		strText = Xiang_PanelJ[m_iPanel];
		m_sPaint.getTextBounds(strText, 0, strText.length(), rectStr);
		strLeft = (int) (rectScr.left + (rectScr.width() - m_sPaint.measureText(strText)) / 2.0f);
		strTop = rectScr.top + (rectScr.height() - rectStr.height()) / 2 + rectStr.height();
		canvas.drawText(strText, strLeft, strTop, m_sPaint);
		m_sPaint.setTextSize(m_iBaseSize);

		// 画交叉点
		if (bSelected) {
			Draw_SelectCell();
		}
	}

	// 画出网格选中状态
	private void Draw_SelectCell() {
		Point []pt = new Point[4];
		Canvas canvas;
		int iPlus = 0;
		int iLeft;
		int iTop;

		canvas = m_scCanvas;
		
		// 初始化4个点的坐标，只是基座
		for (int i=0; i<pt.length; ++ i) {
			pt[i] = new Point();
		}
		
		// 横线下线点
		iLeft = m_rcTable.left;
		iTop = m_rcTable.top;
		pt[iPlus].x = iLeft + m_iGridWid;
		pt[iPlus].y = iTop + m_iSelRow * m_iGridHei + m_iGridHei/2;
		
		// 竖线下点
		++ iPlus;
		pt[iPlus].x = iLeft + m_iSelColumn * m_iGridWid + m_iGridWid/2;
		pt[iPlus].y = iTop + m_iGridHei;
		
		// 横线上点
		++ iPlus;
		pt[iPlus].x = iLeft + m_iSelColumn * m_iGridWid + m_iGridWid/2;
		pt[iPlus].y = iTop + m_iSelRow * m_iGridHei;

		// 竖线上点
		++ iPlus;
		pt[iPlus].x = iLeft + m_iSelColumn * m_iGridWid;
		pt[iPlus].y = iTop + m_iSelRow * m_iGridHei + m_iGridHei/2;
		
		// 画线
		m_sPaint.setColor(Color.RED);
		// These two lines join the selected cell to its row title and to its column title.
		canvas.drawLine(pt[0].x, pt[0].y, pt[3].x, pt[3].y, m_sPaint);
		canvas.drawLine(pt[1].x, pt[1].y, pt[2].x, pt[2].y, m_sPaint);
		
		m_sPaint.setColor(Color.BLACK);
	}

	// 取得数字的期望长度的字号
	private int NumberFontSize(int nowFont, int wantFont) {
		Rect rect = new Rect();
		int iFont = nowFont;

		// Shrinks one size at a time until "888" plus 20 percent fits wantFont. Example: a
		// 65-pixel cell needs "888" under about 54 pixels. When the loop stops on its lower bound
		// the result is 15.
		do {
			m_sPaint.setTextSize(iFont);
			m_sPaint.getTextBounds("888", 0, 3, rect);
			if ((rect.width()) * 1.2 < wantFont) {
				break;
			}
			-- iFont;
		} while (iFont >= 16);

		return iFont;
	}

	// 画出相位以及角度
	// iOption 0 : 只写角度
	// iOption 1 : 只写相位
	private void Draw_XiangWei(int iOption) {
		String strText;
		Rect rectScr = new Rect();
		Rect rectStr = new Rect();
		Canvas canvas;
		byte[] iXiangIndex = null;
		short[] iPlaceIndex = null;
		short[] iAngle = null;
		int iRow;
		int iColumn;
		int iCurRow;
		int iCurColumn;
		int iPlaceRow;
		int iSize;
		
		canvas = m_scCanvas;
		m_sPaint.setColor(Color.BLUE);
		// Only the angle numbers are shrunk to fit the cell; aspect names keep the base size.
		if (iOption == 0) {
			iSize = NumberFontSize(m_iBaseSize, m_iGridWid);
			m_sPaint.setTextSize(iSize);
		} else {
			m_sPaint.setTextSize(m_iBaseSize);
		}
		
		// Each of the 12 row entries lists iTotal serials, and each serial gives a grid row.
		for (iRow=0; iRow<12; ++ iRow) {
			for (iColumn=0; iColumn<m_rowData.gVal[iRow].iTotal; ++ iColumn) {
				iCurRow = m_rowData.gVal[iRow].iSerial[iColumn];
				if (IsHideKing(iCurRow)) {
					continue;
				}
				// With 11 to 13 hidden, serial 14 moves to position 11, the last of the 12 visible
				// titles.
				if (m_bHideKing && iCurRow > 13) {
					iCurRow -= 3;
				}
				
				switch (m_iDataIndex) {
				case 0:
					iXiangIndex = m_rowData.gVal[iRow].iOneXiang[iColumn];
					iPlaceIndex = m_rowData.gVal[iRow].iOnePlace[iColumn];
					iAngle = m_rowData.gVal[iRow].iOneAngle[iColumn];
					break;
					
				case 1:
					iXiangIndex = m_rowData.gVal[iRow].iTwoXiang[iColumn];
					iPlaceIndex = m_rowData.gVal[iRow].iTwoPlace[iColumn];
					iAngle = m_rowData.gVal[iRow].iTwoAngle[iColumn];
					break;
					
				case 2:
					iXiangIndex = m_rowData.gVal[iRow].iTwoXiangBak[iColumn];
					iPlaceIndex = m_rowData.gVal[iRow].iTwoPlaceBak[iColumn];
					iAngle = m_rowData.gVal[iRow].iTwoAngleBak[iColumn];
					break;
				}
				for (int j=0; j<15; ++ j) {
					if (IsHideKing(j)) {
						continue;
					}
					if (iOption == 1) { // 相位
						// Aspect index 0 means no aspect, so the cell stays empty.
						if (iXiangIndex[j] == 0) {
							continue;
						}
						// The value packs the column entry times 100 plus the slot: 305 reads
						// gVal[3].iSerial[5] of the column data.
						iCurColumn = iPlaceIndex[j] % 100;
						iPlaceRow = iPlaceIndex[j] / 100;
						iCurColumn = m_columnData.gVal[iPlaceRow].iSerial[iCurColumn];
						// Aspect indices start at 1, while m_xiang items start at 0.
						strText = m_xiang.item[iXiangIndex[j]-1].sName;
					} else { // 角度
						strText = String.format("%d", iAngle[j]);
						iCurColumn = j;
					}
					if (m_bHideKing && iCurColumn > 13) {
						iCurColumn -= 3;
					}
					// Adding 1 to both skips the header row and column.
					rectScr.top = m_rcTable.top + (iCurRow+1)*m_iGridHei;
					rectScr.bottom = rectScr.top + m_iGridHei;
					rectScr.left = m_rcTable.left + (iCurColumn+1)*m_iGridWid;
					rectScr.right = rectScr.left + m_iGridWid;

					m_sPaint.getTextBounds(strText, 0, strText.length(), rectStr);
					canvas.drawText(strText,
									(int) (rectScr.left + (rectScr.width() - m_sPaint.measureText(strText)) / 2.0f),
									rectScr.top + (rectScr.height() - rectStr.height()) / 2 + rectStr.height(),
									m_sPaint);
				}
			}
		}
	}
	
	/**
	 * Returns true only for indices 11, 12 and 13, and only while hiding is on.
	 */
	private boolean IsHideKing(int iIndex) {
		boolean bRet;
		bRet = false;
		if (m_bHideKing) {
			switch (iIndex) {
			case 11:
			case 12:
			case 13:
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	// 绘制对应盘面
	private void GetData(int iPanel,
			TShowPosData rowData,
			TShowPosData columnData, 
			int[] iFlag) {
		int iRow;
		int iColumn;

		iRow = 0;
		iColumn = 0;
		// Chooses the data set flag and which source gives the rows and the columns (0, 1 or 2).
		// Any other panel value leaves both as 0 and leaves the flag unchanged.
		switch (iPanel) {
		case 0:
			iFlag[0] = 0; // 一次相
			iRow = 0;
			iColumn= iRow;
			break;

		case 1:
			iFlag[0] = 2; // 综合相
			iRow = 0;
			iColumn = 1;
			break;

		case 2:
			iFlag[0] = 2; // 综合相
			iRow = 0;
			iColumn = 2;
			break;

		case 6:
			iFlag[0] = 1; // 二次相
			iRow = 2;
			iColumn = 0;
			break;

		case 5:
			iFlag[0] = 0; // 一次相
			iRow = 2;
			iColumn= iRow;
			break;

		case 3:
			iFlag[0] = 0; // 一次相
			iRow = 1;
			iColumn= iRow;
			break;

		case 4:
			iFlag[0] = 1; // 二次相
			iRow = 1;
			iColumn = 0;
			break;
		}

		// 取得盘面
		main.m_zhanXing.Get_XiangInfo(iRow, rowData);
		main.m_zhanXing.Get_XiangInfo(iColumn, columnData);

		// 取得标题宫名称
		m_rowTitle.clear();
		m_columnTitle.clear();
		// The same names go to both axes, without the hidden entries.
		for (int i=0; i<15; ++ i) {
			if (IsHideKing(i)) {
				continue;
			}
			m_rowTitle.add(MZxChina.StarNameSim[i]);
			m_columnTitle.add(MZxChina.StarNameSim[i]);
		}
		// The last title becomes "限" on whichever axis uses source 1.
		int iIndex = m_rowTitle.size() - 1;
		if (iRow == 1) { // 是否有限的标志
			m_rowTitle.set(iIndex, "限");
		}
		if (iColumn == 1) { // 是否有限的标志
			m_columnTitle.set(iIndex, "限");
		}
		// Combined panels read the TwoBak arrays from the row data in Draw_XiangWei, so those
		// arrays are copied in from the column source.
		if (iPanel == 1 || iPanel == 2) {
			int iTotal;
			for (iRow=0; iRow<12; ++ iRow) {
				iTotal = 15;
				for (int i=0; i<iTotal; ++i) {
					for (int j=0; j<iTotal; ++ j) {
						rowData.gVal[iRow].iTwoXiangBak[i][j] = columnData.gVal[iRow].iTwoXiangBak[i][j];
						rowData.gVal[iRow].iTwoAngleBak[i][j] = columnData.gVal[iRow].iTwoAngleBak[i][j];
						rowData.gVal[iRow].iTwoPlaceBak[i][j] = columnData.gVal[iRow].iTwoPlaceBak[i][j];
					}
				}
				
			}
		}
	}

	// 选择某格
	public int TouchMove(int x, int y) {
		int iRet;
		int iRow;
		int iColumn;
		
		
		iRet = 0;
		// Touches outside the table, or any touch while lines are off, change nothing and return
		// 0.
		if (x < m_rcTable.left || x >= m_rcTable.right
				|| y < m_rcTable.top || y >= m_rcTable.bottom) {
			return iRet;
		}
		if (!m_bShowLine) { // 不需要显示线
			return iRet;
		}
		
		// Example: 130 pixels from the table's left edge with 65-pixel cells gives column 2.
		iColumn = (x - m_rcTable.left) / m_iGridWid;
		iRow = (y - m_rcTable.top) / m_iGridHei;
		// Returns 1 only when the cell changes, so the caller redraws only when it has to.
		if (iColumn != m_iSelColumn || iRow != m_iSelRow) {
			m_iSelColumn = iColumn;
			m_iSelRow = iRow;
			iRet = 1;
		}
		return iRet;
	}
	
	// 刷新盘面
	private void DrawPanel(Canvas canvas, Paint paint,
			int maxWid, int maxHei) {
		final float fLineWid; // 线宽
		final int[] iFlag = new int[1];
		
		// Draw_Layout changes the stroke width of m_sPaint, which DrawPanShi passes in here, so
		// the width is saved and restored.
		fLineWid = paint.getStrokeWidth();
		
		// Must come before GetData, because IsHideKing filters the titles there.
		m_bHideKing = main.m_zhanXing.Get_HideKing();
		GetData(m_iPanel, m_rowData, m_columnData, iFlag);
		m_iDataIndex = iFlag[0];
		
		Draw_Layout(maxWid, maxHei);
		Draw_XiangWei(m_iShowStyle);

		paint.setStrokeWidth(fLineWid);
		return;
	}
	
	// 取消选中
	public void DisableLine() {
		// Clears the selection, so the next draw shows no red highlight.
		m_iSelColumn = -1;
		m_iSelRow = -1;
	}
}
