-- The forts guide database, shipped as src/main/assets/databases/fortdatabase.db and opened by
-- DatabaseOpenHelper (version 5). Built from this file with python3:
--   python3 -c "import sqlite3; sqlite3.connect('src/main/assets/databases/fortdatabase.db').executescript(open('src/main/sql/fortdatabase.sql', encoding='utf-8').read())"
-- DatabaseAccess reads fort_info, fort_info_marathi and shivaji_katha by column position, so the
-- column order below must stay. image and fort_map_img name drawables; an empty built_in,
-- built_by or fort_map_img hides that row or button, so those are never NULL.
PRAGMA user_version = 5;

-- type holds the fort type as TypeFragment's list names it (गिरिदुर्ग or जलदुर्ग), in both languages.
CREATE TABLE fort_info (id INTEGER PRIMARY KEY, fort_name TEXT, description TEXT, district TEXT, built_in TEXT, built_by TEXT, image TEXT, fort_map_img TEXT, type TEXT);
INSERT INTO fort_info VALUES (1, 'Raigad', 'Raigad, a hill fort above Mahad in the Sahyadri, was the capital of Shivaji Maharaj. He was crowned Chhatrapati here on 6 June 1674, and his samadhi stands on the fort. Its older name was Rairi.', 'Raigad', '', 'Hiroji Indulkar', 'raigad', 'raigad_plan', 'गिरिदुर्ग');
INSERT INTO fort_info VALUES (2, 'Janjira', 'Janjira is a sea fort on a rock island off Murud on the Konkan coast. It was the seat of the Siddis and was never taken by force. Its high stone walls rise from the sea with many round bastions.', 'Raigad', '', '', 'janjira', '', 'जलदुर्ग');
INSERT INTO fort_info VALUES (3, 'Pratapgad', 'Pratapgad stands near Mahabaleshwar and guards the Par pass. Shivaji Maharaj had it built by Moropant Pingle in 1656. Afzal Khan was killed at its foot on 10 November 1659. A temple of Goddess Bhavani stands on the fort.', 'Satara', '1656', 'Moropant Trimbak Pingle', 'pratapgad', 'pratapgad_plan', 'गिरिदुर्ग');
INSERT INTO fort_info VALUES (4, 'Sindhudurg', 'Sindhudurg is a sea fort on Kurte island off Malvan. Shivaji Maharaj built it between 1664 and 1667 to guard the coast. The Shivrajeshwar temple inside the fort is dedicated to him.', 'Sindhudurg', '1664-1667', 'Shivaji Maharaj', 'sindhudurg', 'sindhudurg_plan', 'जलदुर्ग');

-- The same layout as fort_info.
CREATE TABLE fort_info_marathi (id INTEGER PRIMARY KEY, fort_name TEXT, description TEXT, district TEXT, built_in TEXT, built_by TEXT, image TEXT, fort_map_img TEXT, type TEXT);
INSERT INTO fort_info_marathi VALUES (1, 'रायगड', 'रायगड हा महाडजवळील सह्याद्रीतील डोंगरी किल्ला शिवाजी महाराजांची राजधानी होता. ६ जून १६७४ रोजी येथे महाराजांचा राज्याभिषेक झाला आणि गडावर त्यांची समाधी आहे. या गडाचे जुने नाव रायरी होते.', 'रायगड', '', 'हिरोजी इंदुलकर', 'raigad', 'raigad_plan', 'गिरिदुर्ग');
INSERT INTO fort_info_marathi VALUES (2, 'जंजिरा', 'जंजिरा हा मुरुडजवळ समुद्रातील खडकाळ बेटावर असलेला जलदुर्ग आहे. तो सिद्दींच्या ताब्यात होता आणि कोणालाही तो जिंकता आला नाही. त्याच्या उंच दगडी तटाला अनेक गोल बुरूज आहेत.', 'रायगड', '', '', 'janjira', '', 'जलदुर्ग');
INSERT INTO fort_info_marathi VALUES (3, 'प्रतापगड', 'प्रतापगड महाबळेश्वरजवळ पार घाटावर नजर ठेवणारा किल्ला आहे. शिवाजी महाराजांनी १६५६ मध्ये मोरोपंत पिंगळे यांच्याकडून तो बांधून घेतला. १० नोव्हेंबर १६५९ रोजी गडाच्या पायथ्याशी अफझलखानाचा वध झाला. गडावर भवानी मातेचे मंदिर आहे.', 'सातारा', '१६५६', 'मोरोपंत त्र्यंबक पिंगळे', 'pratapgad', 'pratapgad_plan', 'गिरिदुर्ग');
INSERT INTO fort_info_marathi VALUES (4, 'सिंधुदुर्ग', 'सिंधुदुर्ग हा मालवणजवळ कुरटे बेटावर बांधलेला जलदुर्ग आहे. शिवाजी महाराजांनी १६६४ ते १६६७ या काळात किनाऱ्याच्या रक्षणासाठी तो बांधला. गडातील शिवराजेश्वर मंदिर महाराजांना समर्पित आहे.', 'सिंधुदुर्ग', '१६६४-१६६७', 'शिवाजी महाराज', 'sindhudurg', 'sindhudurg_plan', 'जलदुर्ग');

-- fort_name matches the fort names above, one table per language.
CREATE TABLE fort_latlng_english (fort_name TEXT, lat TEXT, lng TEXT);
INSERT INTO fort_latlng_english VALUES ('Raigad', '18.2336', '73.4406');
INSERT INTO fort_latlng_english VALUES ('Janjira', '18.2994', '72.9644');
INSERT INTO fort_latlng_english VALUES ('Pratapgad', '17.9361', '73.5778');
INSERT INTO fort_latlng_english VALUES ('Sindhudurg', '16.0428', '73.4614');

CREATE TABLE fort_latlng_marathi (fort_name TEXT, lat TEXT, lng TEXT);
INSERT INTO fort_latlng_marathi VALUES ('रायगड', '18.2336', '73.4406');
INSERT INTO fort_latlng_marathi VALUES ('जंजिरा', '18.2994', '72.9644');
INSERT INTO fort_latlng_marathi VALUES ('प्रतापगड', '17.9361', '73.5778');
INSERT INTO fort_latlng_marathi VALUES ('सिंधुदुर्ग', '16.0428', '73.4614');

-- ShivajiStoriesActivity shows the first four distinct categories, in the order they first appear
-- here; MainActivity opens 'संभाजी महाराज' on its own.
CREATE TABLE shivaji_stories (category TEXT, title TEXT, data TEXT);
INSERT INTO shivaji_stories VALUES ('बालपण', 'शिवनेरीवर जन्म', 'शिवाजी महाराजांचा जन्म १९ फेब्रुवारी १६३० रोजी जुन्नरजवळील शिवनेरी किल्ल्यावर झाला. त्यांचे वडील शहाजीराजे भोसले आणि आई जिजाबाई होत्या. गडावरील शिवाई देवीच्या नावावरून त्यांचे नाव शिवाजी ठेवले गेले.');
INSERT INTO shivaji_stories VALUES ('बालपण', 'जिजाबाईंची शिकवण', 'बालपणी शिवाजी महाराज पुण्यात जिजाबाईंच्या देखरेखीखाली वाढले. जिजाबाईंनी त्यांना रामायण आणि महाभारताच्या कथा सांगितल्या आणि न्यायाने वागण्याची शिकवण दिली. मावळातील सवंगड्यांसोबत ते डोंगरदऱ्यांत फिरले.');
INSERT INTO shivaji_stories VALUES ('स्वराज्याची स्थापना', 'रोहिडेश्वराची शपथ', 'परंपरेनुसार १६४५ मध्ये शिवाजी महाराजांनी आपल्या सवंगड्यांसोबत रोहिडेश्वराच्या मंदिरात स्वराज्य स्थापनेची शपथ घेतली.');
INSERT INTO shivaji_stories VALUES ('स्वराज्याची स्थापना', 'तोरणा जिंकला', 'सुमारे १६४६ मध्ये, वयाच्या सोळाव्या वर्षी, शिवाजी महाराजांनी तोरणा किल्ला जिंकला. हा स्वराज्यात आलेला पहिला किल्ला मानला जातो. गडाच्या दुरुस्तीत सापडलेल्या धनातून त्यांनी जवळच राजगड बांधला.');
INSERT INTO shivaji_stories VALUES ('राज्याभिषेक', 'रायगडावरील राज्याभिषेक', '६ जून १६७४ रोजी रायगडावर गागाभट्टांच्या हस्ते शिवाजी महाराजांचा राज्याभिषेक झाला. या दिवशी त्यांनी छत्रपती ही पदवी धारण केली आणि राज्याभिषेक शक सुरू केला.');
INSERT INTO shivaji_stories VALUES ('राज्याभिषेक', 'शिवराई आणि होन', 'राज्याभिषेकानंतर महाराजांनी स्वतःची नाणी पाडली. तांब्याच्या नाण्याला शिवराई आणि सोन्याच्या नाण्याला होन म्हणत. त्यांवर श्री राजा शिव छत्रपती अशी अक्षरे होती.');
INSERT INTO shivaji_stories VALUES ('पराक्रम', 'अफझलखानाचा वध', '१० नोव्हेंबर १६५९ रोजी प्रतापगडाच्या पायथ्याशी शिवाजी महाराज आणि विजापूरचा सरदार अफझलखान यांची भेट झाली. खानाने दगा करताच महाराजांनी वाघनखांनी त्याचा वध केला आणि त्याच्या सैन्याचा पराभव केला.');
INSERT INTO shivaji_stories VALUES ('पराक्रम', 'आग्र्याहून सुटका', '१६६६ मध्ये आग्रा येथे औरंगजेबाने शिवाजी महाराजांना नजरकैदेत ठेवले. मिठाईच्या पेटाऱ्यांतून महाराज आणि संभाजीराजे निसटले आणि सुखरूप स्वराज्यात परतले.');
INSERT INTO shivaji_stories VALUES ('संभाजी महाराज', 'संभाजी महाराजांचा जन्म', 'संभाजी महाराजांचा जन्म १४ मे १६५७ रोजी पुरंदर किल्ल्यावर झाला. ते शिवाजी महाराज आणि सईबाई यांचे थोरले पुत्र होते. ते संस्कृतचे जाणकार होते आणि त्यांनी बुधभूषण हा ग्रंथ लिहिला.');
INSERT INTO shivaji_stories VALUES ('संभाजी महाराज', 'संभाजी महाराजांचे बलिदान', '१६८१ मध्ये रायगडावर संभाजी महाराजांचा राज्याभिषेक झाला. सुमारे नऊ वर्षे त्यांनी मुघलांशी लढा दिला. १६८९ मध्ये संगमेश्वर येथे ते पकडले गेले आणि ११ मार्च १६८९ रोजी तुळापूर येथे त्यांची हत्या झाली.');

-- image names a drawable.
CREATE TABLE shivaji_katha (id INTEGER PRIMARY KEY, title TEXT, text TEXT, image TEXT);
INSERT INTO shivaji_katha VALUES (1, 'तानाजी मालुसरे', '१६७० मध्ये तानाजी मालुसरे यांनी मावळ्यांसह रात्री कोंढाणा किल्ल्याचा कडा चढून गड जिंकला. या लढाईत तानाजी धारातीर्थी पडले. तेव्हा महाराज म्हणाले, "गड आला पण सिंह गेला", आणि कोंढाण्याचे नाव सिंहगड झाले.', 'katha_tanaji');
INSERT INTO shivaji_katha VALUES (2, 'बाजीप्रभू देशपांडे', '१६६० मध्ये पन्हाळ्याच्या वेढ्यातून सुटून महाराज विशाळगडाकडे निघाले. बाजीप्रभू देशपांडे यांनी घोडखिंडीत थोड्या मावळ्यांसह शत्रूला रोखून धरले. महाराज विशाळगडावर पोहोचल्याच्या तोफा ऐकल्यानंतरच त्यांनी प्राण सोडले. ती खिंड पावनखिंड म्हणून ओळखली जाते.', 'katha_bajiprabhu');
INSERT INTO shivaji_katha VALUES (3, 'हिरकणी', 'हिरकणी ही रायगडाखालच्या गावातील गवळण गडावर दूध विकायला आली होती. सूर्यास्तानंतर गडाचे दरवाजे बंद झाले, पण घरी तिचे तान्हे बाळ होते. रात्रीच्या अंधारात ती कडा उतरून घरी पोहोचली. तिच्या धैर्याच्या स्मरणार्थ त्या ठिकाणी हिरकणी बुरूज बांधला गेला.', 'katha_hirkani');

CREATE TABLE powade (title TEXT, data TEXT);
INSERT INTO powade VALUES ('अफझलखान वधाचा पोवाडा', 'शाहीर अज्ञानदास यांनी रचलेला हा पोवाडा शिवकाळातील सर्वात जुन्या पोवाड्यांपैकी एक मानला जातो. प्रतापगडाच्या पायथ्याशी शिवाजी महाराजांनी अफझलखानाचा वध कसा केला, याचे वर्णन त्यात आहे.');
INSERT INTO powade VALUES ('सिंहगडाचा पोवाडा', 'शाहीर तुळशीदास यांनी रचलेल्या या पोवाड्यात तानाजी मालुसरे यांनी कोंढाणा किल्ला कसा जिंकला आणि लढताना प्राण कसे अर्पण केले, याचे वर्णन आहे.');
