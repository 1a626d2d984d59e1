/*
 * Keeps a grocery catalogue in memory and mirrors it in four files under one root directory:
 * products indexed by SKU, a category tree, planograms and a floorplan. The constructor starts
 * load() on a single-thread background executor, which reads the files in order. add waits for
 * that load, so new products are appended after the stored ones. Mutations change the list and SKU
 * map under the instance lock and queue a save of the changed record on the same executor, so file
 * writes run one at a time in submission order. sync pulls categories and products from
 * ProductWebRetriever and reports progress through a DatabaseOperation; search filters and ranks
 * products by a query string.
 */
package dom.grocery;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Database
{
	private static final String LOG_TAG = Database.class.getSimpleName();
	/**
	 * Product-load progress is posted at most this many times a second, that is once per 1e9 / 10
	 * = 100,000,000 ns of accumulated load time.
	 */
	private static final float PROGRESS_REPORT_RATE_HZ = 10;
	/**
	 * Sort-mode codes built from sort: keys in search; each descending key has an _ASCENDING twin,
	 * except name, which sorts only ascending.
	 */
	private static final int SEARCH_RESULTS_SORT_BY_NAME = 0;
	private static final int SEARCH_RESULTS_SORT_BY_PRICE = 1;
	private static final int SEARCH_RESULTS_SORT_BY_PRICE_ASCENDING = 2;
	private static final int SEARCH_RESULTS_SORT_BY_SYNC_TIME = 3;
	private static final int SEARCH_RESULTS_SORT_BY_SYNC_TIME_ASCENDING = 4;
	private static final int SEARCH_RESULTS_SORT_BY_SCAN_TIME = 5;
	private static final int SEARCH_RESULTS_SORT_BY_SCAN_TIME_ASCENDING = 6;
	private static final int SEARCH_RESULTS_SORT_BY_SIZE = 7;
	private static final int SEARCH_RESULTS_SORT_BY_SIZE_ASCENDING = 8;
	private static final int SEARCH_RESULTS_SORT_BY_VALUE = 9;
	private static final int SEARCH_RESULTS_SORT_BY_VALUE_ASCENDING = 10;
	
	private final CategoryTree categoryTree = new CategoryTree();
	private final List<Product> products = new ArrayList<>();
	private final List<Planogram> planograms = new ArrayList<>();
	/**
	 * Maps a SKU to the product's index in products, which is also its fixed-size record slot in
	 * productsFile; entries are only ever removed all at once, by clear.
	 */
	private final Map<Long, Integer> skuMap = new HashMap<>();
	/**
	 * One worker thread runs load, sync and every queued save in order; because sync also runs on
	 * it, the saves and category write that sync queues execute only after sync's body has
	 * finished.
	 */
	private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
	
	private final File productsFile;
	private final File categoriesFile;
	private final File floorplanFile;
	private final File planogramsFile;
	
	private Floorplan floorplan;
	/**
	 * Set by the first load() call and never reset, so later calls return the same operation;
	 * loading is the Future that add waits on.
	 */
	private DatabaseOperation loadOperation;
	private Future<?> loading;
	
	public Database(String dir)
	{
		this(new File(dir));
	}
	
	public Database(File dir)
	{
		// A missing root is created one level deep with mkdir; an existing path that is not a
		// directory is rejected.
		if (!dir.exists())
		{
			if (!dir.mkdir())
				throw new RuntimeException("Failed to create Database root directory: " + dir.getAbsolutePath());
		}
		else if (!dir.isDirectory())
			throw new RuntimeException("Invalid Database root (must be directory): " + dir.getAbsolutePath());
		this.productsFile = new File(dir, "products.dat");
		this.categoriesFile = new File(dir, "categories.dat");
		this.floorplanFile = new File(dir, "floorplan.dat");
		this.planogramsFile = new File(dir, "planograms.dat");
		// Only starts the background load; the constructor returns before any file is read.
		load();
	}
	
	/**
	 * Returns at once; the work runs on the background executor. The operation counts one step
	 * per category queried and completes when the products are in.
	 */
	public DatabaseOperation sync()
	{
		DatabaseOperation operation = new DatabaseOperation();
		backgroundExecutor.execute(() ->
		{
			CategoryTree newCategoryTree = ProductWebRetriever.getCategoryTree();
			// The stored tree is replaced and rewritten only when the fetched tree differs; the
			// write is queued as a separate task, so it runs after this sync finishes.
			if (!newCategoryTree.equals(categoryTree))
			{
				categoryTree.clear();
				categoryTree.addAll(newCategoryTree);
				backgroundExecutor.execute(() ->
				{
					// Writes the layout load reads back: an int count, then for each category an
					// int ID and two UTF strings for name and short URL.
					try (DataOutputStream out = new DataOutputStream(new FileOutputStream(categoriesFile)))
					{
						out.writeInt(categoryTree.size());
						for (Category category : categoryTree)
						{
							out.writeInt(category.getID());
							out.writeUTF(category.getName());
							out.writeUTF(category.getShortURL());
						}
					}
					catch (IOException e)
					{
						e.printStackTrace(System.err);
					}
				});
			}
			
			List<Category> categories = new ArrayList<>();
			for (Category category : categoryTree)
			{
				// Only depth-1 categories are queried, one progress step each; with 12 of them the
				// operation reports 0/12 through 11/12 and then complete.
				if (category.depth() == 1)
					categories.add(category);
			}
			int totalSteps = categories.size();
			
			Set<Long> synced = new HashSet<>();
			int steps = 0;
			for (Category category : categories)
			{
				operation.updateProgress(steps++, totalSteps, "Syncing " + category.getName() + "...");
				Collection<Product> products = ProductWebRetriever.getProducts(category, categoryTree);
				for (Product product : products)
				{
					// Unknown SKUs are appended and known ones overwrite their stored copy field
					// by field; either way the SKU is recorded as seen on this run.
					if (get(product.getSKU()) == null)
					{
						product.sync();
						add(product);
					}
					else
					{
						product.sync();
						update(product);
					}
					synced.add(product.getSKU());
				}
			}
			
			// products no longer returned by the retriever are marked as unlisted
			for (Product product : getAll())
			{
				// Already-unlisted products are skipped, so each product is rewritten only on the
				// first sync that misses it.
				if (!product.isUnlisted() && !synced.contains(product.getSKU()))
				{
					product.sync(true);
					update(product);
				}
			}
			// Sets done to total, which reads as COMPLETED; with no depth-1 categories total is
			// still 0, and complete raises it to 1.
			operation.complete();
		});
		return operation;
	}
	
	/**
	 * Throws on a duplicate SKU. The product's list index is also its record slot in the products
	 * file, so the list must only grow by appending: the add waits until the load has appended the
	 * stored products.
	 */
	public void add(Product product)
	{
		try
		{
			// Blocks until the load task has ended, whether it read every file or returned early
			// on a duplicate SKU.
			loading.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			throw new RuntimeException("Failed to add to database: the load did not end", e);
		}
		synchronized (this)
		{
			if (skuMap.containsKey(product.sku))
				throw new RuntimeException(String.format(Locale.getDefault(), "Failed to add to database, duplicate SKU: %014d", product.sku));
			
			// The index is taken before the append: with 5 products stored, the new one gets index
			// 5 and record slot 5.
			int index = products.size();
			products.add(product);
			skuMap.put(product.sku, index);
			
			// The task captures the index, not the product, so save writes whatever the slot holds
			// when the task runs.
			backgroundExecutor.execute(() -> save(index));
		}
	}
	
	public void addAll(Collection<Product> products)
	{
		for (Product product : products)
			add(product);
	}
	
	/**
	 * Keeps the stored Product object and copies every field of the argument into it, so
	 * references held elsewhere see the new values and the index and file slot stay the same.
	 */
	public synchronized void update(Product product)
	{
		Integer index = skuMap.get(product.sku);
		if (index == null)
			throw new RuntimeException(String.format(Locale.getDefault(), "Failed to update database, unknown SKU: %014d", product.sku));
		
		Product oldProduct = products.get(index);
		copy(product, oldProduct);
		
		backgroundExecutor.execute(() -> save(index));
	}
	
	/**
	 * Returns null for an SKU that is not stored.
	 */
	public synchronized Product get(long sku){Integer index = skuMap.get(sku); return index == null ? null : products.get(index);}
	/**
	 * A UPC is looked up by its long form, in the same key space as SKUs.
	 */
	public Product getProduct(UPC upc){return get(upc.toLong());}
	public synchronized boolean contains(Product product){return skuMap.containsKey(product.sku);}
	public synchronized boolean contains(UPC upc){return skuMap.containsKey(upc.toLong());}
	/**
	 * Returns the live list, not a copy; sync iterates it while marking unlisted products.
	 */
	public Collection<Product> getAll(){return products;}
	
	/**
	 * Empties categories and products and deletes their two files; planograms, the floorplan and
	 * their files are left as they are.
	 */
	public synchronized void clear()
	{
		categoryTree.clear();
		products.clear();
		skuMap.clear();
		productsFile.delete();
		categoriesFile.delete();
	}
	
	public Category getCategory(int id)
	{
		return categoryTree.get(id);
	}
	
	public CategoryTree getCategoryTree()
	{
		return categoryTree;
	}
	
	/**
	 * Returns the first planogram with this exact name, in load order, or null; names can repeat
	 * across effective times, which the timed overload resolves.
	 */
	public Planogram getPlanogram(String name)
	{
		for (Planogram planogram : planograms)
		{
			if (planogram.getName().equals(name))
				return planogram;
		}
		return null;
	}
	
	/**
	 * The planogram with this name that took effect last at or before the given time, or null.
	 */
	public Planogram getPlanogram(String name, long time)
	{
		// With versions effective at 100 and 200, time 150 selects the 100 version and time 250
		// selects the 200 version; for equal effective times the earlier one in the list is kept.
		Planogram current = null;
		for (Planogram planogram : planograms)
		{
			if (planogram.getName().equals(name) && planogram.getEffectiveTime() <= time
					&& (current == null || planogram.getEffectiveTime() > current.getEffectiveTime()))
				current = planogram;
		}
		return current;
	}
	
	/**
	 * Returns the first planogram, in load order, that contains the SKU.
	 */
	public Planogram getPlanogram(long productSKU)
	{
		for (Planogram planogram : planograms)
		{
			if (planogram.contains(productSKU))
				return planogram;
		}
		return null;
	}
	
	public Floorplan getFloorplan(){return floorplan;}
	
	/**
	 * Matches a floor section to a planogram by equal names; floorplan stays null until the load
	 * has read its file.
	 */
	public Floorplan.Section getSection(Planogram planogram)
	{
		for (Floorplan.Section section : floorplan.getSections())
		{
			if (section.getName().equals(planogram.getName()))
				return section;
		}
		return null;
	}
	
	/**
	 * Splits the query on double quotes: pieces outside quotes are split on single spaces into
	 * words, and pieces inside are kept whole as phrases. A word starting with sort: contributes
	 * its comma-separated keys as sort modes, in order, and unknown keys are ignored. For example,
	 * sort:price,name "whole grain" gives the phrase whole grain and the modes PRICE then NAME.
	 */
	public synchronized List<Product> search(String query)
	{
		List<String> nameQueries = new ArrayList<>();
		List<Integer> sortModes = new ArrayList<>();
		
		String[] args = query.split("\"");
		boolean inQuotes = false;
		for (String arg : args)
		{
			// Lowercasing covers sort keys as well, so sort:PRICE works the same as sort:price.
			arg = arg.toLowerCase();
			if (inQuotes)
				nameQueries.add(arg);
			else
			{
				args = arg.split(" ");
				for (String word : args)
				{
					if (word.startsWith("sort:"))
					{
						word = word.substring(5);
						args = word.split(",");
						for (String key : args)
						{
							switch (key)
							{
								default:break;
								case "name"          : sortModes.add(SEARCH_RESULTS_SORT_BY_NAME              ); break;
								case "price"         : sortModes.add(SEARCH_RESULTS_SORT_BY_PRICE             ); break;
								case "price_asc"     : sortModes.add(SEARCH_RESULTS_SORT_BY_PRICE_ASCENDING   ); break;
								case "sync"          :
								case "time"          : sortModes.add(SEARCH_RESULTS_SORT_BY_SYNC_TIME         ); break;
								case "scan"          :
								case "scan_time"     : sortModes.add(SEARCH_RESULTS_SORT_BY_SCAN_TIME         ); break;
								case "size"          : sortModes.add(SEARCH_RESULTS_SORT_BY_SIZE              ); break;
								case "value"         : sortModes.add(SEARCH_RESULTS_SORT_BY_VALUE             ); break;
								case "sync_asc"      :
								case "time_asc"      : sortModes.add(SEARCH_RESULTS_SORT_BY_SYNC_TIME_ASCENDING); break;
								case "scan_time_asc" :
								case "scan_asc"      : sortModes.add(SEARCH_RESULTS_SORT_BY_SCAN_TIME_ASCENDING); break;
								case "size_asc"      : sortModes.add(SEARCH_RESULTS_SORT_BY_SIZE_ASCENDING    ); break;
								case "value_asc"     : sortModes.add(SEARCH_RESULTS_SORT_BY_VALUE_ASCENDING   ); break;
							}
						}
					}
					else
						nameQueries.add(word);
				}
			}
			// Flips after every piece, so text after an unclosed quote is still treated as a
			// phrase.
			inQuotes = !inQuotes;
		}
		
		List<Product> results = new ArrayList<>();
		Map<Product, Integer> scores = new HashMap<>();
		// A ConcurrentModificationException ends the scan early, and the products matched so far
		// are still sorted and returned.
		try
		{
			int nameLength, queryLength, spaceAfterLimit, index;
			boolean atStart, haveSpaceBefore, wantSpaceAfter, haveSpaceAfter;
			// The label lets a missing query skip the whole product; with no name queries, every
			// product matches with score 0.
			productLoop:
			for (Product product : products)
			{
				String name = product.name.toLowerCase();
				nameLength = name.length();
				int occurrenceScore = 0;
				
				// every query must occur in the name; matches on word boundaries score higher
				for (String nameQuery : nameQueries)
				{
					queryLength = nameQuery.length();
					
					index = name.indexOf(nameQuery);
					if (index < 0)
						continue productLoop;
					
					// Only the first occurrence of each query is scored. Example: for name "whole
					// milk 2%" and query milk, index is 6: not at start (+0), space before (+1),
					// limit 13 - 1 - 4 = 8 > 6 and a space at 10 (+2), for a score of 3.
					atStart = index == 0;
					haveSpaceBefore = index > 0 && name.charAt(index - 1) == ' ';
					occurrenceScore += atStart ? 2 : 0;
					occurrenceScore += haveSpaceBefore ? 1 : 0;
					
					// A following space counts only when at least one more character comes after
					// it, that is when index + queryLength < nameLength - 1.
					spaceAfterLimit = nameLength - 1 - queryLength;
					wantSpaceAfter = index < spaceAfterLimit;
					haveSpaceAfter = wantSpaceAfter && name.charAt(index + queryLength) == ' ';
					occurrenceScore += haveSpaceAfter ? (haveSpaceBefore ? 2 : 1) : 0;
				}
				
				results.add(product);
				scores.put(product, occurrenceScore);
			}
		}
		catch (ConcurrentModificationException e)
		{
		}
		
		// With no sort keys, results are ordered by name and then stably re-sorted by descending
		// score, so equal scores stay in name order.
		if (sortModes.isEmpty())
		{
			Collections.sort(results, Comparator.comparing(product -> product.name));
			Collections.sort(results, Comparator.comparing(scores::get).reversed());
		}
		else
		{
			int i;
			// Keys are applied last to first with stable sorts, so the first key is the primary
			// order and later keys break its ties: sort:price,name sorts by name, then by price.
			for (i = sortModes.size() - 1; i >= 0; --i)
			{
				switch (sortModes.get(i))
				{
					default:continue;
					case SEARCH_RESULTS_SORT_BY_NAME              : Collections.sort(results, Comparator.comparing(product -> product.name                                )); continue;
					case SEARCH_RESULTS_SORT_BY_PRICE_ASCENDING   : Collections.sort(results, Comparator.comparing(product -> product.price                               )); continue;
					case SEARCH_RESULTS_SORT_BY_SYNC_TIME_ASCENDING: Collections.sort(results, Comparator.comparing(product -> product.lastSynced                         )); continue;
					case SEARCH_RESULTS_SORT_BY_SCAN_TIME_ASCENDING: Collections.sort(results, Comparator.comparing(product -> product.lastScanned                        )); continue;
					// Sorting by size and then stably by unit type makes unit type the primary
					// order, so sizes are compared only within one unit type.
					case SEARCH_RESULTS_SORT_BY_SIZE_ASCENDING    : Collections.sort(results, Comparator.comparing(Product::getUniversalSize                              ));
													                 Collections.sort(results, Comparator.comparing(Product::getSizeUnitType                               )); continue;
					// Value is universal size divided by price, grouped by unit type as for size.
					case SEARCH_RESULTS_SORT_BY_VALUE_ASCENDING   : Collections.sort(results, Comparator.comparing(product -> product.getUniversalSize() / product.price   ));
													                 Collections.sort(results, Comparator.comparing(Product::getSizeUnitType                               )); continue;
					// Reversing, sorting ascending and reversing again gives descending order, and
					// ties keep the order left by the previous key.
					case SEARCH_RESULTS_SORT_BY_PRICE             : Collections.reverse(results);
														             Collections.sort(results, Comparator.comparing(product -> product.price                               ));
														             Collections.reverse(results); continue;
					case SEARCH_RESULTS_SORT_BY_SYNC_TIME         : Collections.reverse(results);
														             Collections.sort(results, Comparator.comparing(product -> product.lastSynced                          ));
														             Collections.reverse(results); continue;
					case SEARCH_RESULTS_SORT_BY_SCAN_TIME         : Collections.reverse(results);
														             Collections.sort(results, Comparator.comparing(product -> product.lastScanned                         ));
														             Collections.reverse(results); continue;
					case SEARCH_RESULTS_SORT_BY_SIZE              : Collections.reverse(results);
														             Collections.sort(results, Comparator.comparing(Product::getUniversalSize                              ));
														             Collections.reverse(results);
														             // Unit type stays in ascending order even for the
														             // descending size and value keys.
														             Collections.sort(results, Comparator.comparing(Product::getSizeUnitType                               )); continue;
					case SEARCH_RESULTS_SORT_BY_VALUE             : Collections.reverse(results);
														             Collections.sort(results, Comparator.comparing(product -> product.getUniversalSize() / product.price    ));
														             Collections.reverse(results);
														             Collections.sort(results, Comparator.comparing(Product::getSizeUnitType                               )); continue;
				}
			}
		}
		
		return results;
	}
	
	/**
	 * sku is copied too; update finds the slot by the source's sku, so the two SKUs are already
	 * equal.
	 */
	private Product copy(Product source, Product destination)
	{
		destination.sku = source.sku;
		destination.name = source.name;
		destination.lastSynced = source.lastSynced;
		destination.brand = source.brand;
		destination.price = source.price;
		destination.size = source.size;
		destination.imageURL = source.imageURL;
		destination.category = source.category;
		destination.unlisted = source.unlisted;
		destination.lastScanned = source.lastScanned;
		destination.x = source.x;
		destination.y = source.y;
		destination.z = source.z;
		destination.note = source.note;
		return destination;
	}
	
	/**
	 * Runs the load only once per instance. After the products, the total is raised so the status
	 * stays IN_PROGRESS; the floorplan then sets 90/100 and the planograms 100/100, which reads as
	 * COMPLETED.
	 */
	public DatabaseOperation load()
	{
		if (loadOperation == null)
		{
			loadOperation = new DatabaseOperation();
			loading = backgroundExecutor.submit(() ->
			{
				long t1 = System.nanoTime(), t2;
				
				loadOperation.updateProgress(0, 100, "Loading categories...");
				try (DataInputStream in = new DataInputStream(new FileInputStream(categoriesFile)))
				{
					categoryTree.clear();
					int n = in.readInt();
					String name, url;
					for (int i = 0; i < n; ++i)
					{
						// category ID, not used
						in.readInt();
						name = in.readUTF();
						url = in.readUTF();
						categoryTree.add(new Category(name, url));
					}
				}
				catch (FileNotFoundException e)
				{
					// No categories file means a fresh or cleared database; whichever of the
					// products, floorplan and planograms files remain are still read.
				}
				catch (IOException e)
				{
					e.printStackTrace(System.err);
					loadOperation.updateProgress(-1, 100, "Failed to load categories");
				}
				
				loadOperation.updateProgress(1, 100, "Loading products...");
				try (DataInputStream in = new DataInputStream(new FileInputStream(productsFile)))
				{
					int totalSteps = in.readInt();
					// Each product fills a fixed MAX_LENGTH_BYTES record after the 4-byte count,
					// matching save's seek; the loop refills the buffer because read may return
					// fewer bytes than requested.
					byte[] b = new byte[Product.MAX_LENGTH_BYTES];
					long tAccumulator = 0;
					Integer index;
					for (int i = 0, n, read; i < totalSteps; ++i)
					{
						n = 0;
						while (n < b.length)
						{
							read = in.read(b, n, b.length - n);
							if (read < 0)
								break;
							n += read;
						}
						
						Product product = Product.read(new DataInputStream(new ByteArrayInputStream(b)), categoryTree);
						// A duplicate SKU in the file fails the operation and ends the whole task,
						// so the floorplan and planograms are not read.
						index = skuMap.get(product.sku);
						if (index != null)
						{
							Product olderProduct = products.get(index);
							loadOperation.fail("Duplicate SKU: " + olderProduct + " and " + product);
							System.err.println(String.format("Duplicate SKU: " + olderProduct + " and " + product));
							in.close();
							return;
						}
						
						// The index and the append happen under the instance lock, which add, get
						// and search also take.
						synchronized (this)
						{
							skuMap.put(product.sku, products.size());
							products.add(product);
						}
						
						// Time is sampled on every 13th record and summed until it reaches 100 ms.
						// If each sample is 40 ms apart, a report goes out on every third sample.
						// The first sample also counts the category load time.
						if (i % 13 == 0)
						{
							t2 = System.nanoTime();
							tAccumulator += t2 - t1;
							if (tAccumulator >= 1_000_000_000f / PROGRESS_REPORT_RATE_HZ)
							{
								loadOperation.updateProgress(i, totalSteps, String.format(Locale.US, "Loading products... (%d/%d)", i, totalSteps));
								t1 = t2;
								tAccumulator = 0;
							}
							else
								t1 = t2;
						}
					}
					in.close();
					t2 = System.nanoTime();
					// The total is raised by 100 so the status stays IN_PROGRESS while the
					// floorplan and planograms load; for example, 500 products reports 500/600.
					loadOperation.updateProgress(totalSteps, totalSteps + 100, String.format(Locale.US, "Loaded %d products", totalSteps));
				}
				catch (FileNotFoundException e)
				{
					// With no products file the operation is completed here, but the floorplan and
					// planogram steps below can still overwrite its progress.
					loadOperation.complete();
				}
				catch (IOException e)
				{
					e.printStackTrace(System.err);
					loadOperation.fail("Failed to load database");
				}
				
				// Any IOException, including a missing file, leaves floorplan unchanged, which is
				// null on a fresh load.
				try (DataInputStream in = new DataInputStream(new FileInputStream(floorplanFile)))
				{
					floorplan = Floorplan.read(in);
					loadOperation.updateProgress(90, 100, "Loaded floorplan");
				}
				catch (IOException e)
				{
					e.printStackTrace(System.err);
				}
				
				try (DataInputStream in = new DataInputStream(new FileInputStream(planogramsFile)))
				{
					int n = in.readInt();
					for (int i = 0; i < n; ++i)
					{
						Planogram planogram = Planogram.read(in);
						// Each planogram is given a back-reference to this database.
						planogram.database = this;
						planograms.add(planogram);
					}
					loadOperation.updateProgress(100, 100, String.format(Locale.US, "Loaded %d planograms", planograms.size()));
				}
				catch (IOException e)
				{
					e.printStackTrace(System.err);
				}
				
				// Without a floorplan or planograms file there is nothing more to load.
				if (loadOperation.getStatus() == DatabaseOperation.STATUS_IN_PROGRESS)
					loadOperation.complete();
			});
		}
		return loadOperation;
	}
	
	/**
	 * Rewrites the header count with the current list size, then overwrites only this product's
	 * slot at 4 + index * MAX_LENGTH_BYTES. If records were 256 bytes, index 3 would start at byte
	 * 772. Opening in rw mode keeps the other records.
	 */
	private void save(int index)
	{
		Product product = products.get(index);
		try (RandomAccessFile out = new RandomAccessFile(productsFile, "rw"))
		{
			out.writeInt(products.size());
			out.seek(4 + index * Product.MAX_LENGTH_BYTES);
			product.write(out);
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
	}
}
