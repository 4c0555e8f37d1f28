/*
 * On creation, this activity seeds the item table through DBAdapterant with two fixed product
 * rows, then reads every row back and shows each one in a long toast. Each phase opens the adapter
 * before its calls and closes it afterwards. Reads therefore see the inserts from the first phase.
 * DisplayItem reads columns by position, so its output depends on the column order that
 * getAllItems returns.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

public class DataBaseActivityant extends Activity
{
 
	@Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.dbaseview);

      DBAdapterant db = new DBAdapterant(this);
       
      //---add items---
      
      db.open();
      db.insertItem("7501055300075", "COCA COLA LATA 355 ML", 10.0,9.0,8.0,7.0,6.0,5.0,10.0,15.0,20.0,25.0, 4.50, "2012-04-30" , 4.40, "2012-03-30" , 4.45, "2012-02-30" , 24.0, 1000.0);
      db.insertItem("756774024857", "PASITAS TURIN 350 GRS", 40.0,39.0,38.0,37.0,36.0,5.0,10.0,15.0,20.0,25.0, 24.50, "2012-04-30" , 24.40, "2012-03-30" , 24.45, "2012-02-30" , 10.0, 90.0);
      db.close();
      
      //----retrieve all items---
       
      db.open();
      Cursor c = db.getAllItems();
      // moveToFirst returns false on an empty cursor, so the do-while body, which assumes a
      // current row, runs only when at least one row exists.
      if (c.moveToFirst()){
          do {
          	DisplayItem(c);
          	}while (c.moveToNext());
      }   
      db.close();
      		
  }
 
	/**
	 * Columns are read by index, 0 through 12, and getString renders numeric columns as text; only
	 * the first thirteen columns appear in the toast.
	 */
	public void DisplayItem(Cursor c){
			
		 Toast.makeText(this,
       "id: " + c.getString(0) + "\n" +
       "CODIGO: " + c.getString(1) + "\n" +
       "DESCRIPCION: " + c.getString(2) + "\n" +
       "Precio1: " + c.getString(3) + "\n" +
       "Precio2: " + c.getString(4) + "\n" +
       "Precio3: " + c.getString(5) + "\n" +
       "Precio4: " + c.getString(6) + "\n" +
       "Precio5: " + c.getString(7) + "\n" +
       "Ruptura1: " + c.getString(8) + "\n" +
       "Ruptura1: " + c.getString(9) + "\n" +
       "Ruptura1: " + c.getString(10) + "\n" +
       "Ruptura1: " + c.getString(11) + "\n" +
       "Ruptura1: " + c.getString(12) + "\n",
       Toast.LENGTH_LONG).show();
	}
 
}
