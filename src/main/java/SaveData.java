/*
 * Keeps two UTF strings in the RMS record store "Demonic Girls". The constructor opens or creates
 * the store and seeds the two records when it is empty. readRecords returns both strings by record
 * ID, and writeRecord replaces one of them. Every method swallows its exceptions, so failures show
 * only as null values or unchanged records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SaveData 
{
    private RecordStore store = null;
    RecordEnumeration records = null;

    public SaveData()
    {
        try 
        {
            store = RecordStore.openRecordStore("Demonic Girls", true);
            records = store.enumerateRecords(null, null, true);
            // Seeding happens only on an empty store, which gives the two new records IDs 1 and 2,
            // in that order.
            if (records.hasNextElement() == false)
            {
                addRecord("0");
                addRecord("000000000000");
            }
        }
        catch (Exception e) 
        {
        }
    }

    public String[] readRecords() 
    {
        // The array has two slots. If more records exist, the overflow throws, the exception is
        // caught, and the array is returned with the entries already read.
        String values[] = new String[2];
        int i = 0;
        try 
        {
            RecordEnumeration renum = store.enumerateRecords(null, null, true);
            while (renum.hasNextElement()) 
            {
                renum.nextRecord();
                // Reads by ID i+1 instead of the enumerated record, so this expects IDs 1, 2 and
                // so on with no gaps. nextRecord only advances the enumeration.
                ByteArrayInputStream din = new ByteArrayInputStream(store.getRecord(i + 1));
                DataInputStream is = new DataInputStream(din);

                values[i] = is.readUTF();
                i++;
            }
            return values;
        }
        catch (Exception e) 
        {
            return values;
        }
    }

    /**
     * recordID must name an existing record. If it does not, setRecord throws and the exception is
     * ignored.
     */
    public void writeRecord(String value, int recordID) 
    {
        try 
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            // writeUTF puts a two-byte length before the text, which matches the readUTF call in
            // readRecords.
            dout.writeUTF(value);
            byte[] rec = bout.toByteArray();

            store.setRecord(recordID, rec, 0, rec.length);

            bout.close();
            dout.flush();
        }
        catch (Exception e) 
        {
        }
    }

    public void addRecord(String value) 
    {
        try 
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(value);
            byte[] rec = bout.toByteArray();

            store.addRecord(rec, 0, rec.length);
            bout.close();
            dout.flush();
        }
        catch (Exception e) 
        {
        }
    }

    public void close() 
    {
        try 
        {
            // Exceptions from closing, for example when the store never opened, are ignored.
            store.closeRecordStore();
        } 
        catch (Exception e) 
        {
        }
    }
}
