package com.wellebex.ytyhdyy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.medutilities.PixValue;
import com.wellebex.ytyhdyy.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A table drawn from a TableAdapter: a header row of titles, then the rows of cells. Cells are
 * counted row by row with the header as row 0, so cell (row, column) is (row + 1) * columns +
 * column. A tap on an enabled cell goes to the OnCellClickListener.
 */
public class TableFragment extends Fragment {

	public interface OnCellClickListener {
		void onCellClick(View v, int row, int column);
	}

	private TableLayout table;
	private TableAdapter adapter;
	private OnCellClickListener listener;
	private int border = 1;
	private int cellBg;
	private int textColor = Color.BLACK;
	private final List<TextView> cells = new ArrayList<TextView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		table = new TableLayout(getActivity());
		table.setStretchAllColumns(true);
		return table;
	}

	/** The width (dp) of the lines between the cells, and their colour. */
	public void setBorderStyle(int width, int color) {
		border = (int) PixValue.dip.valueOf(width);
		table.setBackgroundColor(color);
		table.setPadding(border, border, border, border);
	}

	/** The background drawable of the cells (its enabled state marks the cells that can be tapped), and the text colour. */
	public void setCellTextStyle(int cellBgRes, int color) {
		cellBg = cellBgRes;
		textColor = color;
	}

	public void setOnCellClickListener(OnCellClickListener l) {
		listener = l;
	}

	public void setTableAdapter(TableAdapter a) {
		adapter = a;
		table.removeAllViews();
		cells.clear();
		int columns = a.getColumns();
		int rows = columns == 0 ? 0 : a.getRows();
		for (int row = -1; row < rows; row++) {
			TableRow tr = new TableRow(getActivity());
			for (int column = 0; column < columns; column++) {
				TextView cell = new TextView(getActivity());
				cell.setGravity(Gravity.CENTER);
				cell.setMinHeight((int) PixValue.dip.valueOf(44));
				cell.setTextColor(textColor);
				final int r = row;
				final int c = column;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (r >= 0 && listener != null && adapter.isCellEnable(r, c)) {
							listener.onCellClick(v, r, c);
						}
					}
				});
				TableRow.LayoutParams lp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				lp.setMargins(border, border, border, border);
				tr.addView(cell, lp);
				cells.add(cell);
				fill(cell, row, column);
			}
			table.addView(tr);
		}
	}

	/** Shows again the cell of that number, after its value changed. */
	public void invalidate(int cellIndex) {
		int columns = adapter.getColumns();
		fill(cells.get(cellIndex), cellIndex / columns - 1, cellIndex % columns);
	}

	private void fill(TextView cell, int row, int column) {
		boolean header = row < 0;
		cell.setText(header ? adapter.getTitle(column) : adapter.getValue(row, column));
		cell.setEnabled(!header && adapter.isCellEnable(row, column));
		if (cellBg != 0) {
			cell.setBackgroundResource(cellBg);
		}
		int columnColor = header ? 0 : adapter.getColumnHighlight(column);
		if (columnColor != 0) {
			cell.setBackgroundColor(columnColor);
		}
		int rowColor = adapter.getRowHighlight(row);
		if (rowColor != 0) {
			cell.setBackgroundColor(rowColor);
		}
	}
}
